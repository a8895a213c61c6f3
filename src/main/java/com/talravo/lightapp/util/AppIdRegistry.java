/*
 * A set of app ids, built once from ConfigManager's landscape list and used for membership tests,
 * plus a screen-height helper.
 */
package com.talravo.lightapp.util;

import android.content.Context;

import com.talravo.lightapp.config.ConfigManager;

import java.util.Collections;
import java.util.HashSet;

/**
 * Ids of the light apps the player always shows in landscape, as config.txt's landscape_app_ids
 * lists them.
 */
public class AppIdRegistry {
	private static AppIdRegistry instance = null;
	private HashSet<String> appIds = new HashSet<String>();

	private AppIdRegistry() {
		Collections.addAll(appIds, ConfigManager.getInstance().getLandscapeAppIds());
	}

	/**
	 * The set is filled only in the constructor, so config changes made after the first call are
	 * not seen.
	 */
	public static AppIdRegistry getInstance() {
		if (instance == null) {
			instance = new AppIdRegistry();
		}
		return instance;
	}

	/**
	 * This returns the live set, not a copy, so a change made through it is seen by every caller.
	 */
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
