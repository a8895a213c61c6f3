/*
 * Runs when a favorite save completes: it sets the new-favorite flag, refreshes the badge and
 * shows a toast with the adapter's context.
 */
package com.talravo.lightapp.ui.adapter;

import android.widget.Toast;

import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.Listener;

class FavoriteCallback implements Listener {
	final MainFragListAdapter host;

	FavoriteCallback(MainFragListAdapter adapter) {
		host = adapter;
	}
	
	@Override
	public void onComplete() {
		
		// 标记有新的收藏应用
		AppPrefs.putBoolean("have_new_add_app", true);
		ImageUtils.refreshNewAppBadge();
		
		Toast.makeText(host.context, "已添加至收藏", Toast.LENGTH_SHORT).show();
	}
}
