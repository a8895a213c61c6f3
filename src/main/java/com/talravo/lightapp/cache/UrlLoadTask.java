/*
 * Runnable that loads a javascript: URL into the WebView; BlockRules posts it to the main-thread
 * handler.
 */
package com.talravo.lightapp.cache;

import com.tencent.smtt.sdk.WebView;

class UrlLoadTask implements Runnable {
    final BlockRules owner;
	final WebView view;
	final String script;
	
	UrlLoadTask(BlockRules controller, WebView view, String script) {
		this.owner = controller;
		this.view = view;
		this.script = script;
	}
	
	@Override
	public void run() {
		view.loadUrl(script);
	}

}
