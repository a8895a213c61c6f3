/*
 * On each broadcast, reloads the stored push id into the service's pending text and passes that
 * text to the service's sendMessage.
 */
package com.talravo.lightapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talravo.lightapp.data.prefs.AppPrefs;

class ConfigReceiver extends BroadcastReceiver {
	final NotifyPushService service;

	ConfigReceiver(NotifyPushService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.pendingText = AppPrefs.getString(NotifyPushService.PUSH_ID_KEY,
				"-1");
		// The service's push counter is incremented only inside this log argument, so removing the
		// line stops the count.
		Log.d("System.o", "接收道德广播 = " + service.pushCount++);
		Log.d("System.o", "SharedPref = " + service.pendingText);
		service.sendMessage(service.pendingText);
	}
}
