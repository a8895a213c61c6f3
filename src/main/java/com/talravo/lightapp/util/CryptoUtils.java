/*
 * Static helpers for MD5 over a string or over a file's bytes, both rendered by toHex as
 * lower-case hex. It also copies an asset to external storage through AssetUpdater. FileTask
 * checks downloads with fileMd5Hex, and UserSafeUtils signs and checks api bodies with
 * md5HexOfString.
 */
package com.talravo.lightapp.util;

import android.os.Environment;

import com.talravo.lightapp.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 helpers (cache file names, update integrity) and the asset copy used for the share images.
 */
public class CryptoUtils {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, for example "" gives
	 * "d41d8cd98f00b204e9800998ecf8427e".
	 */
	public static String md5HexOfString(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Every Java platform must provide MD5 and UTF-8, so this RuntimeException is not
			// expected in practice.
			return toHex(digest.digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lower-case hex MD5 of the file's content, or "" when it cannot be read (e.g. a directory).
	 */
	public static String fileMd5Hex(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream is = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int len;
			// Reading in 8 KB blocks lets large files be hashed without holding them in memory.
			while ((len = is.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			is.close();
			return toHex(digest.digest());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Used only for the app's encrypted rule files (xfresh*). They and their decoding are not part
	 * of this build, so this always returns null ("not available"); BlockRules then runs with no
	 * rules.
	 */
	public static byte[] desDecrypt(byte[] data, byte[] key, boolean flag) {
		return null;
	}

	/**
	 * The rule files' key is not part of this build: empty.
	 */
	public static String getDefaultKey() {
		return "";
	}

	/**
	 * Copies asset name to <external storage><dir>/<name>, replacing an older copy.
	 */
	public static void copyAssetToSdcard(String dir, String name) {
		// dir is appended to the storage path as it stands, so it should start with a separator;
		// for example "/share" gives <storage>/share/<name>.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + dir, name);
		AssetUpdater.copyAssetToFile(MyApplication.getContext(), name, file, true);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff maps the signed byte to 0..255, so -1 prints as "ff", and %02x keeps the
			// leading zero, so 10 prints as "0a".
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
