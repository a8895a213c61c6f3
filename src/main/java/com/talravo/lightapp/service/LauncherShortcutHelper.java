/*
 * Finds the home screen launcher's favorites content provider, then scans the shortcut intents
 * stored there to learn which gift categories still have a shortcut, deleting stored categories
 * that have none. The constructor resolves the provider authority once by scanning installed
 * packages' providers, and falls back to a fixed authority chosen by API level when nothing
 * matches. The scan is also offered to other processes through the binder from getBinder.
 */
package com.talravo.lightapp.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.talravo.lightapp.data.db.DbAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LauncherShortcutHelper {
	private Context context;
	private Uri launcherUri = null;
	private PackageManager packageManager;
	private ShortCutServerInterface.ShortCutServerStub binder = new ShortCutServerBinder(this);
	static LauncherShortcutHelper instance;

	/**
	 * Keeps the instance built from the first context passed; later contexts are ignored.
	 */
	public static LauncherShortcutHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LauncherShortcutHelper(context);
		}
		return instance;
	}

	public LauncherShortcutHelper(Context context) {
		this.context = context;
		packageManager = this.context.getPackageManager();
		String authoritySetting = findLauncherAuthority(context);
		if (TextUtils.isEmpty(authoritySetting)) {
			if (Build.VERSION.SDK_INT < 19) {
				authoritySetting = "com.android.launcher2.settings";
			} else {
				authoritySetting = "com.android.launcher3.settings";
			}
		}
		launcherUri = Uri.parse("content://" + authoritySetting
				+ "/favorites?notify=true");
	}

	public IBinder getBinder() {
		return binder;
	}

	private String findLauncherAuthority(Context context) {
		String authoritySetting = queryProviderAuthority(context,
				"com.android.launcher");
		if (TextUtils.isEmpty(authoritySetting)) {
			authoritySetting = queryProviderAuthority(context,
					"com.google.android.launcher");
			if (TextUtils.isEmpty(authoritySetting)) {
				authoritySetting = queryProviderAuthority(context,
						findHomePackage(context));
			}
		}

		return authoritySetting;
	}

	/**
	 * Returns the first provider whose read or write permission equals the brand plus
	 * .permission.READ_SETTINGS and whose authority contains .launcher.settings. An empty brand, a
	 * null package list, no match or any exception give null.
	 */
	public String queryProviderAuthority(Context context, String brand) {
		if (TextUtils.isEmpty(brand))
			return null;
		String fixPermissionPattern = ".permission.READ_SETTINGS";
		String rightPermission = brand + fixPermissionPattern;
		try {
			List<PackageInfo> pkgs = packageManager.getInstalledPackages(
					PackageManager.GET_PROVIDERS);
			if (pkgs == null) {
				return null;
			}
			for (PackageInfo pkg : pkgs) {
				ProviderInfo[] pi = pkg.providers;
				if (pi != null) {
					for (int i = 0; i < pi.length; i++) {
						ProviderInfo p = pi[i];
						if (rightPermission.equals(p.readPermission)
								|| rightPermission.equals(p.writePermission)) {
							if (!TextUtils.isEmpty(p.authority)
									&& p.authority.contains(".launcher.settings"))
								return p.authority;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null when no home activity resolves or when it belongs to the android package; also
	 * resets the packageManager field from this context.
	 */
	private String findHomePackage(Context context) {
		packageManager = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		ResolveInfo match = context.getPackageManager().resolveActivity(intent,
				0);

		if (match == null || match.activityInfo == null
				|| match.activityInfo.packageName.equals("android")) {
			return null;
		}

		return match.activityInfo.packageName;

	}

	/**
	 * Starts from every stored category id and removes each one that has a gift shortcut on the
	 * home screen; the ids left over are deleted. For ids [3, 5, 8] and a single gift shortcut for
	 * 5, ids 3 and 8 are deleted and the result is true. Returns false when no gift shortcut is
	 * seen or the query gives no cursor.
	 */
	final boolean hasGiftShortcut() {
		boolean flag = false;
		try {
			ArrayList<Integer> list = DbAccess.getCategoryIds();
			Cursor cursor = context.getContentResolver().query(launcherUri,
					new String[] { "intent" }, null, null, null);
			if (cursor == null)
				return false;
			// An empty cursor fails moveToFirst and reports isAfterLast, so the loop exits at
			// once.
			for (cursor.moveToFirst();; cursor.moveToNext()) {
				if (cursor.isAfterLast()) {
					break;
				}
				String intent = cursor.getString(0);
				if (TextUtils.isEmpty(intent))
					continue;
				int[] categoryId = parseShortcut(intent);
				if (categoryId[0] == 1) {
					continue;
				}
				if (categoryId[0] == 2) {
					flag = true;
					// Boxing makes remove match by value; remove(int) would treat the id as a list
					// index.
					list.remove(Integer.valueOf(categoryId[1]));
					continue;
				}
				continue;

			}
			cursor.close();
			// ids without a gift shortcut on the home screen are removed
			if (list.size() > 0) {
				removeEntries(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	private void removeEntries(ArrayList<Integer> categoryIds) {
		Iterator iterator = categoryIds.iterator();
		do {
			if (!iterator.hasNext())
				return;
			int id = ((Integer) iterator.next()).intValue();
			DbAccess.deleteCategory(id);
		} while (true);
	}

	// Returns {type, id}: type 1 for a player shortcut, 2 for a gift
	// shortcut, -1 otherwise; a gift shortcut's id is read from the fourth intent field.
	private int[] parseShortcut(String intent) {
		int[] categoryId = new int[2];
		categoryId[0] = -1;
		String separator = ";";
		String pkgCmp = "component=com.talravo.lightapp/.ui.player.LightAppPlayer";
		String giftCmp = "component=com.talravo.lightapp/.ui.others.GiftActivity";
		String combs[] = intent.split(separator);
		for (String tmp : combs) {
			if (pkgCmp.equals(tmp)) {
				categoryId[0] = 1;
				break;
			} else if (giftCmp.equals(tmp)) {
				categoryId[0] = 2;
				// For fields a;b;c;x=42;component=...GiftActivity the id is 42. A non-numeric
				// value throws NumberFormatException, which hasGiftShortcut catches, ending the
				// scan before any category is deleted.
				String[] combtmp = combs[3].split("=");
				categoryId[1] = Integer.parseInt(combtmp[1]);
				break;
			}
		}
		return categoryId;
	}
}
