/*
 * Opens whatever a tapped search row holds. A light app starts the player activity, an
 * installed-app entry with an icon URL opens its market page, and an entry without one tries to
 * launch the local package.
 */
package com.talravo.lightapp.ui.subject;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talravo.lightapp.bean.InstalledApps;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.util.AppUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final SearchResultFragment fragment;

	ItemClickListener(SearchResultFragment f) {
		this.fragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the fragment's results list directly, which is the same list the
		// adapter shows; footer tag strings match neither branch, so tapping one does nothing.
		Object result = fragment.results.get(position);
		if (result instanceof LightApp) {
			Intent intent = new Intent(fragment.getActivity(), LightAppPlayer.class);
			intent.putExtra("play_from", "search");
			intent.putExtra("app", (LightApp) result);
			fragment.getActivity().startActivity(intent);
		} else if (result instanceof InstalledApps) {
			InstalledApps installedApps = (InstalledApps) result;
			if (!TextUtils.isEmpty(installedApps.iconUrl)) {
				AppUtils.openMarketPage(fragment.getActivity(), installedApps.getAppPackage());
			} else {
				fragment.launchInstalledApp(installedApps.appPackage);
			}
		}
	}
}
