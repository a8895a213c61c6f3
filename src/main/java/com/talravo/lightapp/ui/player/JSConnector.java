/*
 * Connects page JavaScript to the app. Methods marked for JavaScript forward to the single
 * ImageListener held in getImageListener. getFristImageUrl injects a script that reports the first
 * img source back through onFristImage. That value is then reposted via ImageUrlTask.
 */
package com.talravo.lightapp.ui.player;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

/**
 * JavaScript交互类
 */
public class JSConnector {

	ImageListener getImageListener;

	/** 当前网页第一张图片的url 监听类 **/
	public interface ImageListener {
		public void onImageFound(String url);

		public String getUserData(String callback);

		public void onShared2(String callback);
	}

	private Context context;
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that constructs
	 * the connector.
	 */
	private Handler mHandler = new Handler();

	public JSConnector(Context context) {
		this.context = context;
	}

	public void setOnGetImageListener(ImageListener getImageListener) {
		this.getImageListener = getImageListener;
	}

	@JavascriptInterface
	public void onFristImage(String firstImageUrl) {
		mHandler.post(new ImageUrlTask(this, firstImageUrl));
	}

	/**
	 * 获取当前网页第一张图片的url
	 */
	public void getFristImageUrl(WebView view, final ImageListener listener) {
		getImageListener = listener;
		// The script calls window.imagefinder, so the connector must be registered under that
		// name. A page with no img elements reports the literal "default".
		view.loadUrl("javascript:(function(){"
				+ "var objs = document.body.getElementsByTagName(\"img\");"
				+ "if(objs.length > 0){"
				+ "var src = objs[0].src;"
				+ "window.imagefinder.onFristImage(src);"
				+ "}"
				+ "else{"
				+ "window.imagefinder.onFristImage(\"default\");"
				+ "}"
				+ "})()");
	}

	@JavascriptInterface
	public String onUserData(String callback) {
		return getImageListener.getUserData(callback);
	}

	@JavascriptInterface
	public void onShared(String callback) {
		getImageListener.onShared2(callback);
	}
}
