/*
 * Holds startup helpers: the rating icons, a percentage text and the copying of bundled assets
 * into the app's files directory.
 */
package com.talravo.lightapp.config;

import android.content.Context;

import com.talravo.lightapp.R;
import com.talravo.lightapp.util.AssetUpdater;

public class StartupDataHelper {
	
	/**
	 * There are six drawables, indexed 0 to 5, so an index above 5 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[] rateIcons = new int[]{
		R.drawable.light_app_rate0,
		R.drawable.light_app_rate1,
		R.drawable.light_app_rate2,
		R.drawable.light_app_rate3,
		R.drawable.light_app_rate4,
		R.drawable.light_app_rate5
	};

	/**
	 * The value is multiplied by 20 with no range check: 3 gives "60", 5 gives "100" and 7 gives
	 * "140".
	 */
	public static final String toPercentText(int scaleFactor) {
        return String.valueOf(scaleFactor * 20);
    }

	public static void copyInitialFiles(Context context) {
		// Each asset is copied only when isAssetNewer returns true for it.
		if(AssetUpdater.isAssetNewer(context, "xfresh.dat")) {
			AssetUpdater.copyAssetToFile(context, "xfresh.dat", context.getFileStreamPath("xfresh.dat"), true);
		}
		
		if(AssetUpdater.isAssetNewer(context, "xfresh_plan_a")) {
			AssetUpdater.copyAssetToFile(context, "xfresh_plan_a", context.getFileStreamPath("xfresh_plan_a"), true);
		}
		
		if(AssetUpdater.isAssetNewer(context, "xfresh_plan_b")) {
			AssetUpdater.copyAssetToFile(context, "xfresh_plan_b", context.getFileStreamPath("xfresh_plan_b"), true);
		}
		
    	// The copied config.txt is the file that ConfigManager opens first, before it falls back
    	// to the bundled asset.
    	if(AssetUpdater.isAssetNewer(context, "config.txt")) {
    		AssetUpdater.copyAssetToFile(context, "config.txt", context.getFileStreamPath("config.txt"), true);
    	}
	}
}
