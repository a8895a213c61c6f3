/*
 * Broadcast receiver whose onReceive ignores every intent and does no work.
 */
package com.talravo.lightapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TalraVoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
