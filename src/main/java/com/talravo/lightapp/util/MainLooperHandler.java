/*
 * A receiver for credit event replies on the looper it is given; it acts only on message 122 and
 * ignores every other message.
 */
package com.talravo.lightapp.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.CreditEvent;

/**
 * Receives the replies of CommonUtils.reportEvent (request 122). A successful event that earned
 * credit shows the credit toast with the server's comment and the points added.
 */
public class MainLooperHandler extends Handler {

	public MainLooperHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 122) {
			// For what 122, msg.obj must be a CreditEvent. The toast needs both issuccess 1 and a
			// positive integraladd; for example, 5 shows "+5".
			CreditEvent event = (CreditEvent) msg.obj;
			if (event.issuccess == 1 && event.integraladd > 0) {
				ImageUtils.showCreditToast(MyApplication.getContext(), event.comment, "+" + event.integraladd);
			}
		}
	}
}
