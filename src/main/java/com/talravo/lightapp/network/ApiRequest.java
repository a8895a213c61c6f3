/*
 * Turns a request type and its arguments into a URL, and for posts a body, through UrlBuilder,
 * then starts a fresh ApiTask. The first execute argument picks GET, POST, signed POST or file
 * upload, and results reach the given handler as messages whose what is the request type.
 */
package com.talravo.lightapp.network;

import android.content.Context;
import android.os.Handler;

import com.talravo.lightapp.http.HttpClient2;

import java.util.Map;

public class ApiRequest {

	private static UrlBuilder urlBuilder = new UrlBuilder();
	
	public static void requestCached(Context context, int requestType, Handler handler,
			boolean needCache, Object... args) {
		String url = urlBuilder.buildUrl(requestType, args);
		// A new ApiTask is created for each call because an AsyncTask instance can run only once;
		// the argument order here must match the indexes ApiTask reads.
		new ApiTask().execute(HttpClient2.TYPE_GET, context, requestType, handler, needCache, url);
	}

	public static void request(Context context, int requestType, Handler handler,
			Object... args) {
		String url = urlBuilder.buildUrl(requestType, args);
		String params = urlBuilder.buildRequestBody(requestType, args);
		if (urlBuilder.isManmanAction(requestType)) {
			new ApiTask().execute(HttpClient2.TYPE_MANMAN_POST, context, requestType, handler, url, params);
		} else {
			new ApiTask().execute(HttpClient2.TYPE_POST, context, requestType, handler, url, params);
		}
		
	}

	public static void upload(Context context, int requestType, Handler handler,
			Object... args) {
		String url = urlBuilder.buildUrl(requestType, args);
		String params = urlBuilder.buildRequestBody(requestType, args);
		// The last argument must be the Map of files, and the same args, map included, are also
		// handed to buildUrl and buildRequestBody.
		Map<String, String> files = (Map<String, String>) args[args.length - 1];
		new ApiTask().execute("post_file", context, requestType, handler, url, params, files);
	}
	
}
