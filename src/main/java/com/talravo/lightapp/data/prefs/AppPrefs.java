/*
 * Thin static wrapper over one private SharedPreferences file named "my_preferences", opened in a
 * static initializer from MyApplication.appContext, which must be set before this class is first
 * touched. Every write uses commit, which saves synchronously and blocks the caller until the
 * value is stored.
 */
package com.talravo.lightapp.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.talravo.lightapp.MyApplication;

public class AppPrefs {
	// 本地存储
	private static SharedPreferences prefs = null;

	static {
		prefs= MyApplication.appContext.getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		Editor editor = prefs.edit();
		editor.putString(key, value);
		// The boolean returned by commit is ignored, so a failed save goes unnoticed.
		editor.commit();
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static void putLong(String key, long value) {
		Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * The default is taken as int and widened to long, so only defaults within int range can be
	 * passed.
	 */
	public static long getLong(String key, int defValue) {
		return prefs.getLong(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
}
