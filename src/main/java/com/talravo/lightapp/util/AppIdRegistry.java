package com.talravo.lightapp.util;

import android.content.Context;

import java.util.HashSet;

/**
 * Ids of the light apps the player always shows in landscape. The set starts empty; entries are
 * added through getAppIds().
 */
public class AppIdRegistry {
	private static AppIdRegistry instance = null;
	private HashSet<String> appIds = new HashSet<String>();

	public static AppIdRegistry getInstance() {
		if (instance == null) {
			instance = new AppIdRegistry();
		}
		return instance;
	}

	public HashSet<String> getAppIds() {
		return appIds;
	}

	/**
	 * Screen height in pixels.
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
