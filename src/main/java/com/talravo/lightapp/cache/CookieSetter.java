/*
 * Background thread that writes one host's cookie rules into the WebView cookie store. Each rule
 * has $gmttime$ replaced by the current epoch milliseconds, gets the host as its domain and "/" as
 * its path, and is set for the page URL; the sync at the end flushes the store.
 */
package com.talravo.lightapp.cache;

import android.util.Log;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Iterator;

class CookieSetter extends Thread {
	final BlockRules owner;
	final WebView view;
	final ArrayList cookies;
	final String domain;
	final String url;
	
	CookieSetter(BlockRules controller,WebView view,ArrayList cookies,String domain,String url){
		this.owner = controller;
		this.view = view;
		this.cookies = cookies;
		this.domain = domain;
		this.url = url;
	}

	@Override
	public void run() {
			// The sync manager instance must exist before getInstance is called at the end.
			CookieSyncManager.createInstance(view.getContext()).startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			Iterator it = cookies.iterator();
			while (it.hasNext()) {
				String resName = (String) it.next();
				StringBuffer sbCookie = new StringBuffer();
				if (resName.contains("$gmttime$")) {
					resName = resName.replace("$gmttime$", String.valueOf(System.currentTimeMillis()));
				}
				// Rule "a=1" with domain "example.com" becomes "a=1;domain=example.com;path=/".
				sbCookie.append(resName + ";");
				sbCookie.append("domain=" + domain + ";path=/");
				cookieManager.setCookie(url, sbCookie.toString());
				Log.i("XFresh", domain + "##setCookies:" + sbCookie.toString());
			}
			CookieSyncManager.getInstance().sync();
	}
}
