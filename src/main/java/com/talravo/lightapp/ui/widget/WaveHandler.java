package com.talravo.lightapp.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread handler of a WaveView: any message redraws the view.
 */
class WaveHandler extends Handler {
	final WaveView view;

	WaveHandler(WaveView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.invalidate();
	}
}
