/*
 * Completion callback for LightAppAdapter's add action. It sets the have_new_add_app flag in
 * AppPrefs, refreshes the new-app badge and shows a short toast on the adapter's context.
 */
package com.talravo.lightapp.ui.adapter;

import android.widget.Toast;

import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.Listener;

class AddAppCallback2 implements Listener {
	final LightAppAdapter adapter;

	AddAppCallback2(LightAppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onComplete() {
		AppPrefs.putBoolean("have_new_add_app", true);
		ImageUtils.refreshNewAppBadge();
		Toast.makeText(adapter.context, "已添加至收藏", Toast.LENGTH_SHORT).show();
	}
}
