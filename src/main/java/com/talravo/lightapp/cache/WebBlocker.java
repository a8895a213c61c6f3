/*
 * Facade over one BlockRules, kept as a lazily created shared instance. init loads the rules;
 * interceptRequest turns a block decision into a small replacement response; applyPageRules
 * injects page rules. Call init before the other two.
 */
package com.talravo.lightapp.cache;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayInputStream;

public class WebBlocker {
	private Context context = null;
	private BlockRules rules = null;
	
	static WebBlocker instance = null;
	
	public WebBlocker(Context context)
	{
		this.context = context;
		this.rules = new BlockRules();
	}
	
	public static WebBlocker getInstance(Context context)
	{
		// Only the first caller's context is kept; contexts passed later are ignored.
		if (instance == null) {
			instance = new WebBlocker(context);
		}
		return instance;
	}
	
	public void init()
	{
		this.rules.init(this.context);
	}
	
	/**
	 * 判断是否屏蔽请求
	 * @param view
	 * @param url
	 * @param reqUrl
	 * @return null，表示不需要屏蔽
	 */
	public WebResourceResponse interceptRequest(WebView view,String url,String reqUrl)
	{
		WebResourceResponse response = null;
		if (rules.shouldBlock(view,url,reqUrl))
		{
			Log.i("XFresh", "block request url:" + reqUrl);
			// A blocked request is answered with the text "ok" as text/plain instead of failing; a
			// null return lets the WebView load the request normally.
			ByteArrayInputStream em =new ByteArrayInputStream("ok".getBytes());
			response = new WebResourceResponse("text/plain","utf-8",em);
		}
		return response;
	}
	
	/**
	 * 应用页面规则
	 * @param view
	 * @param url
	 */
	public void applyPageRules(WebView view,String url)
	{
		rules.applyHostRules(view, url);
	}
	
}
