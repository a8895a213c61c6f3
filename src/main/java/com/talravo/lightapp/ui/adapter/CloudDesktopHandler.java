/*
 * Handler that keeps a reference to its CloudDesktopAdapter and receives the click messages sent
 * by that adapter's onClick.
 */
package com.talravo.lightapp.ui.adapter;

import android.os.Handler;
import android.os.Message;

// 点击消息目前不做处理
class CloudDesktopHandler extends Handler {
	final CloudDesktopAdapter owner;
	CloudDesktopHandler(CloudDesktopAdapter owner) {
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
	}
	
}
