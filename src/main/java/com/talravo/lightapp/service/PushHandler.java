/*
 * Handles push results posted to the service: for message 0x72 carrying an item with result code
 * 200 and a non-empty id, it shows a notification, vibrates, and stores the id under the push id
 * key that ConfigReceiver later reads.
 */
package com.talravo.lightapp.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.talravo.lightapp.bean.PushItem;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.ui.others.PushNotifier;

class PushHandler extends Handler {
	final NotifyPushService service;

	PushHandler(NotifyPushService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0x72:
			service.pushItem = (PushItem) msg.obj;
			if (service.pushItem != null && service.pushItem.resultCode == 200) {
				if (service.pushItem.id == null
						|| TextUtils.isEmpty(service.pushItem.id)) {
					return;
				}
				long when = System.currentTimeMillis();
				PushNotifier notify = new PushNotifier();
				// Integer.valueOf throws NumberFormatException for a non-numeric id, so nothing
				// after it runs.
				notify.show(service, service.pushItem,
						service.pushItem.title,
						Integer.valueOf(service.pushItem.id));
				service.vibrator = (Vibrator) service
						.getSystemService(Context.VIBRATOR_SERVICE);
				// Timings in milliseconds alternate pause and vibration; -1 plays the pattern
				// once.
				long[] pattern = { 100, 400, 100, 400 };
				service.vibrator.vibrate(pattern, -1);
				AppPrefs.putString(NotifyPushService.PUSH_ID_KEY,
						service.pushItem.id);
			}
			break;
		default:
			break;
		}
	}
}
