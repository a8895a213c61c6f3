/*
 * Completion listener handed to ShortcutHelper when a light app is saved: it sets two preference
 * flags, refreshes the new-app badge and shows a short toast on the fragment's activity.
 */
package com.talravo.lightapp.ui.subject;

import android.widget.Toast;

import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.Listener;

class FavoriteCallback implements Listener{
	final SearchResultFragment.SearchResultAdapter adapter;
	
	FavoriteCallback(SearchResultFragment.SearchResultAdapter resultAdapter){
		adapter = resultAdapter;
	}
	
	@Override
	public void onComplete() {
		AppPrefs.putBoolean("have_new_add_app", true);   
		AppPrefs.putBoolean("from_subject_Search", true);
		ImageUtils.refreshNewAppBadge();
		Toast.makeText(adapter.getFragment().getActivity(), "已添加至收藏", Toast.LENGTH_SHORT).show();
        
	}
}
