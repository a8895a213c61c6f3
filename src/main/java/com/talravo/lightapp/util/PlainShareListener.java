/*
 * Share callback used for app shares. Every outcome passes the activity and an outcome code to
 * b_2.a, and only onError also posts a message with what 222 to the handler, so success and cancel
 * never reach the caller's handler.
 */
package com.talravo.lightapp.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.c.a.b_2;

import java.util.HashMap;

final class PlainShareListener implements PlatformActionListener {

	final Activity activity;
	final Handler handler;
	
	PlainShareListener(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		b_2.a(activity, "040101");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		b_2.a(activity, "040102");
		Message msg = new Message();
		msg.what = 222;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		b_2.a(activity, "040103");
	}

}
