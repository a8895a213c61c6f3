/*
 * Keeps the saved user's uid and token in AppPrefs and handles both ends of the manman api's body
 * signing. signParams turns a parameter map into signed form text, and verifySign unwraps a signed
 * reply and checks it. isKnownUrl compares a page's host with the manman base URL. Apart from the
 * fixed key, nothing here holds state: each call reads or writes AppPrefs or works only on its
 * arguments.
 */
package com.talravo.lightapp.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talravo.lightapp.bean.UserInfo;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.network.UrlBuilder;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The saved user and the signing of the manman api (UrlBuilder's manman request types).
 *
 * Request (signParams): args[0] is a Map of parameters. The body is the form text
 * "k1=v1&k2=v2...&sign=S": keys sorted ascending (String order), values encoded with
 * URLEncoder.encode(v, "UTF-8") (null as ""), and S = md5hex of the encoded text before "&sign="
 * followed by SIGN_KEY, lower case. Example: {uid=12 3, page=2} with SIGN_KEY gives
 * "page=2&uid=12+3&sign=" + md5hex("page=2&uid=12+3" + SIGN_KEY).
 *
 * Reply (verifySign, for types 109, 110, 117, 122, 123): the body is the JSON object
 * {"data":"<reply JSON as a string>","sign":"<md5hex(data + SIGN_KEY)>"}, and the data string is
 * what gets parsed. Any other body, or a wrong sign, throws, which ApiTask reports as -9999.
 */
public class UserSafeUtils {

	// fixed key shared with the api server; it only marks bodies as the app's own
	private static final String SIGN_KEY = "talravo_lightapp_sign_v1";

	/**
	 * The saved uid and token, as the body of request 117 (temporary login). Empty when there is
	 * no saved user.
	 */
	public static HashMap<String, String> loadUserInfo() {
		// Both keys are always present; with no saved user they are empty strings.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppPrefs.getString("user_uid", ""));
		params.put("token", AppPrefs.getString("user_token", ""));
		return params;
	}

	public static void saveUserInfo(UserInfo info) {
		AppPrefs.putString("user_uid", info.uid);
		AppPrefs.putString("user_token", info.token);
	}

	/**
	 * Forgets the saved user, so the next request 117 logs in as a new temporary user.
	 */
	public static void deleteUserFlag() {
		// These are written as empty strings rather than removed, which loadUserInfo reads the
		// same as absent.
		AppPrefs.putString("user_uid", "");
		AppPrefs.putString("user_token", "");
	}

	public static String signParams(Object[] args) {
		// Only args[0] is used and it must be a Map, or the cast throws ClassCastException.
		Map<?, ?> params = (Map<?, ?>) args[0];
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<?, ?> entry : params.entrySet()) {
			// TreeMap sorts the keys in String order, so the text does not depend on the input
			// map's order; keys whose String.valueOf is equal keep one value.
			sorted.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
		}
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : sorted.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				// Only values are encoded, not keys; for example, a space becomes "+" and "&"
				// becomes "%26".
				builder.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		String text = builder.toString();
		// The sign covers the encoded text exactly as sent, so the receiver must hash those same
		// characters before decoding them.
		return text + "&sign=" + CryptoUtils.md5HexOfString(text + SIGN_KEY);
	}

	/**
	 * Returns the verified data JSON of a signed reply; clazz and tag only name the reply in the
	 * log.
	 */
	public static String verifySign(Class<?> clazz, String content, int tag) {
		try {
			// A body that is not JSON, or that has no data or sign, throws here and falls through
			// to the throw below.
			JSONObject object = new JSONObject(content);
			String data = object.getString("data");
			// The hash is taken over the raw data string before it is parsed, so any change to
			// that string changes the expected sign.
			if (CryptoUtils.md5HexOfString(data + SIGN_KEY).equals(object.getString("sign"))) {
				return data;
			}
		} catch (Exception e) {
			// not a signed reply
		}
		// This is reached on a sign mismatch and on any parse failure, so the caller gets either
		// verified data or an exception, never null.
		Log.i("UserSafeUtils", "bad sign, reply " + tag + " for " + clazz.getSimpleName());
		throw new IllegalStateException("bad sign for reply " + tag);
	}

	/**
	 * True only for pages of the manman web host (same host as UrlBuilder.getManmanBaseUrl()),
	 * which may read the user's uid.
	 */
	public static boolean isKnownUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// Uri.getHost gives null for relative or scheme-less text, which gives false.
		String host = Uri.parse(url).getHost();
		// Case is ignored, but the host must match exactly, so a subdomain gives false.
		return host != null && host.equalsIgnoreCase(Uri.parse(UrlBuilder.getManmanBaseUrl()).getHost());
	}

	public static String toJsonString(Map map) {
		return new JSONObject(map).toString();
	}
}
