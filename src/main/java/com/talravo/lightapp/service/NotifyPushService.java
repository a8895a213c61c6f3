/*
 * Long-running service that wakes the device once an hour with an AlarmManager broadcast and
 * listens for that broadcast with its own receiver. The receiver is registered in onCreate and
 * removed in onDestroy, the alarm is set in onStartCommand, and onDestroy starts the service
 * again. sendMessage posts cached API request 114, whose reply goes to pushHandler.
 */
package com.talravo.lightapp.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.bean.PushItem;

public class NotifyPushService extends Service {

	Vibrator vibrator;
    PushItem pushItem = new PushItem();
    int pushCount = 0;
    String pendingText = "";
    private long longDelay = 120 * 60 * 1000, repeatInterval = 60 * 60 * 1000;
    public Handler pushHandler = new PushHandler(this);
    public static String ALARM_ACTION = "MyPushNotification";
	public static String PUSH_ID_KEY = "PUSH_ID";
    public BroadcastReceiver pushReceiver = new ConfigReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered once per service instance: onStartCommand runs again on every startService.
		registerPushReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    Intent intentAlarm = new Intent(ALARM_ACTION);
	    // Request code 0 with the same action returns the same PendingIntent each time, so
	    // setRepeating replaces the earlier alarm instead of adding another.
	    PendingIntent pending = PendingIntent.getBroadcast(NotifyPushService.this, 0, intentAlarm, 0);
	
	    AlarmManager alarmManager = (AlarmManager) NotifyPushService.this.getSystemService(ALARM_SERVICE);
	    // First broadcast one hour from now, then every hour, even while the device sleeps.
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + repeatInterval,
				repeatInterval, pending);

		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}


    final void sendMessage(String content){
    	ApiRequest.requestCached(this, 114, pushHandler, false, content.toString());
    }

	public void registerPushReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ALARM_ACTION);
		registerReceiver(pushReceiver, intentFilter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(pushReceiver);
		// Service被终止时，重启service
		startService(new Intent(this, NotifyPushService.class));
		super.onDestroy();
	}


}
