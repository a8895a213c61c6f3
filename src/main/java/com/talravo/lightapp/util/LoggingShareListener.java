/*
 * Share callback used for the bundled-image share. Each outcome passes the activity and an outcome
 * code to b_2.a; success and failure are also logged under the ShareUtils tag, and only an error
 * posts a message with what 222 to the caller's handler.
 */
package com.talravo.lightapp.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.c.a.b_2;

import java.util.HashMap;

final class LoggingShareListener implements PlatformActionListener {

	final Activity activity;
	final Handler handler;
	
	LoggingShareListener(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		b_2.a(activity, "040103");
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Log.d("ShareUtils","分享成功3");
		b_2.a(activity, "040101");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.d("ShareUtils","分享失败3");
		b_2.a(activity, "040102");
		// The message carries no data, so the handler can tell outcomes apart only by its what
		// value.
		Message msg = new Message();
		msg.what = 222;
		handler.sendMessage(msg);
	}

}
