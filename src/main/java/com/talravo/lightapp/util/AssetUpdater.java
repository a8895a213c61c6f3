/*
 * Two helpers around shipped assets. isAssetNewer compares a files-directory copy's modification
 * time with the package's last install or update time, and copyAssetToFile streams an asset into a
 * file.
 */
package com.talravo.lightapp.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies files shipped in assets to where the app reads them.
 */
public class AssetUpdater {

	/**
	 * True when the files directory has no copy, or one written before this app version was
	 * installed, so the asset is newer. A copy written since (for example a data file FileTask
	 * downloaded) is kept. Callers copy the asset when this is true.
	 */
	public static boolean isAssetNewer(Context context, String name) {
		File file = context.getFileStreamPath(name);
		try {
			long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
			// Example: installed at time 1000, a copy modified at 900 gives true, and one modified
			// at 1200 gives false.
			return !file.exists() || file.lastModified() < installed;
		} catch (Exception e) {
			// If the package info cannot be read, the asset counts as newer, so the caller copies
			// it again.
			return true;
		}
	}

	/**
	 * Creates the parent folder. An existing file is kept unless overwrite is true. A missing asset
	 * is only logged.
	 */
	public static void copyAssetToFile(Context context, String name, File file, boolean overwrite) {
		if (file.exists() && !overwrite) {
			return;
		}
		try {
			InputStream is = context.getAssets().open(name);
			// Creating the folder is needed for targets outside the files directory, such as the
			// external storage folder copyAssetToSdcard uses.
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			// A failure in any step ends here and is not reported to the caller.
			Log.i("AssetUpdater", "copy failed:" + name + " " + e);
		}
	}
}
