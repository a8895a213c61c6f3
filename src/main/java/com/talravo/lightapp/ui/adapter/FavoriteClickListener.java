/*
 * Completion callback that sets two preference flags to true, refreshes the new-app badge, and
 * then shows a short "已添加至收藏" toast through the owning CategoryAdapter's context.
 */
package com.talravo.lightapp.ui.adapter;

import android.widget.Toast;

import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.Listener;

class FavoriteClickListener implements Listener {
	final CategoryAdapter owner;
	FavoriteClickListener(CategoryAdapter owner){
		this.owner = owner;
	}
	@Override
	public void onComplete() {
		AppPrefs.putBoolean("have_new_add_app", true);
		AppPrefs.putBoolean("from_subject_Search", true);
		ImageUtils.refreshNewAppBadge();
		Toast.makeText(owner.context, "已添加至收藏", Toast.LENGTH_SHORT).show();
	}
	
}
