/*
 * Runs one HTTP call off the main thread and hands the parsed model to a Handler. doInBackground
 * reads a positional argument array whose first element chooses GET, file upload, signed post or
 * plain post; the GET branch can be served from a file cache keyed by the URL's MD5. Each branch
 * passes non-empty text to BeanFactory.createModel. onPostExecute sends the model with what set to
 * the request type, and failures reach the handler as what -9999 with a text message.
 */
package com.talravo.lightapp.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talravo.lightapp.bean.BeanFactory;
import com.talravo.lightapp.http.HttpClient2;
import com.talravo.lightapp.util.CryptoUtils;
import com.talravo.lightapp.util.FileStorage;

import java.util.Map;

public class ApiTask extends AsyncTask<Object, Integer, Object> {
	
	private Context context;
	private Handler handler;
	private int requestType;
	private String url;
	private String params;

	/**
	 * Only the GET branch sets this; onPostExecute reports it in arg1, 1 for cache and 2 for
	 * network, so post results always report 2.
	 */
	private boolean fromCache = false;

	@Override
	protected Object doInBackground(Object... args) {
		String strInterface = (String) args[0];
		context = (Context) args[1];
		requestType = (Integer) args[2];
		handler = (Handler) args[3];
		new HttpClient2();
		if (HttpClient2.TYPE_GET.equals(strInterface)) {
			String content;
			// In the GET layout args[4] is the cache flag and args[5] the URL, while the other
			// branches read args[4] as the URL and args[5] as the body.
			boolean needCache = (Boolean) args[4];
			url = (String) args[5];
			try {
				if (needCache && FileStorage.dataCacheExists(getCacheFile(url))) {
					content = new String(FileStorage.readDataCache(getCacheFile(url)));
					fromCache = true;
				} else {
					content = HttpClient2.get(url);
					fromCache = false;
					// Every network GET is written to the cache, even when needCache is false, so
					// a later cached call for the same URL reads this copy.
					FileStorage.writeDataCache(getCacheFile(url), content.getBytes());
				}
				if (!TextUtils.isEmpty(content)) {
					return BeanFactory.createModel(requestType, content);
				}
			} catch (Exception e) {
				// sendError runs on the background thread here, and Handler.sendMessage queues it
				// for the handler's thread. doInBackground then returns null, so onPostExecute
				// sends a second -9999 message, "content is null!".
				sendError("HttpUtils exception occure");
			}
		} else if ("post_file".equals(strInterface)) {
			url = (String) args[4];
			params = (String) args[5];
			Map<String, String> files = (Map<String, String>) args[6];
			try {
				String content = HttpClient2.postFile(url, params, files);
				if (!TextUtils.isEmpty(content)) {
					return BeanFactory.createModel(requestType, content);
				}
			} catch (Exception e) {
				sendError("HttpUtils exception occure");
			}	
		} else if (HttpClient2.TYPE_MANMAN_POST.equals(strInterface)) {
			url = (String) args[4];
			params = (String) args[5];
			try {
				String content = HttpClient2.postManman(url, params);
				if (!TextUtils.isEmpty(content)) {
					return BeanFactory.createModel(requestType, content);
				}
			} catch (Exception e) {
				sendError("HttpUtils exception occure");
			}	
		} else {
			url = (String) args[4];
			params = (String) args[5];
			try {
				String content = HttpClient2.post(url, params);
				if (!TextUtils.isEmpty(content)) {
					return BeanFactory.createModel(requestType, content);
				}
			} catch (Exception e) {
				sendError("HttpUtils exception occure");
			}	
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object obj) {
	    if (obj != null) {
	        if (handler != null) {
	            Message msg = new Message();
	            msg.what = requestType;
	            msg.obj = obj;
	            msg.arg1 = fromCache ? 1 : 2;
	            handler.sendMessage(msg);
	        }
	    } else {
	    	sendError("content is null!");
	    }
	}
	
	private void sendError(String error) {
		if (handler != null) {
            Message msg = new Message();
            // ManagerHandler treats -9999 as the error code and shows the empty state.
            msg.what = -9999;
            msg.obj = error;
            handler.sendMessage(msg);
        }
	}
	
	private String getCacheFile(String url) {
		// The cache name is the hex MD5 of the full URL, so the common parameters that UrlBuilder
		// appends are part of the key.
		String cacheFile = CryptoUtils.md5HexOfString(url);
		return cacheFile;
	}
}
