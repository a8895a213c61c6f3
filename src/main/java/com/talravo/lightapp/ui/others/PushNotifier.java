/*
 * Posts a system notification for a PushItem and decides what tapping it does. show stores the
 * context and item, builds the notification and gets the tap target from createPendingIntent,
 * which picks it by pushItem.type: launch a package, open the web player, play a light app or open
 * an activity detail. When no intent results, a PushClickReceiver is registered and the tap sends
 * a broadcast instead. That receiver opens the item's market page and collapses the status bar
 * through collapseStatusBar.
 */
package com.talravo.lightapp.ui.others;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.PushItem;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.player.NewLightAppPlayer;

import java.lang.reflect.Method;

public class PushNotifier
{
	private NotificationManager notificationManager = null; // 通知管理器
	private NotificationManager legacyNotificationManager = null;
	private Notification notification = null; // 通知显示
	private Context context; // Context上下文或者Activity指针
	private android.support.v4.app.NotificationCompat.Builder builder;
	private int requestCode;
	/**
	 * pushItem and pushAction are package-visible so that PushClickReceiver can read them when the
	 * broadcast arrives.
	 */
	PushItem pushItem = new PushItem();
	String pushAction = "MYMARKETAPP";
	
	private BroadcastReceiver pushReceiver = new PushClickReceiver(this);

	/**
	 * 构造函数
	 */
	public PushNotifier() {}

	public void show(Context context, PushItem item, String packageName,
                     int requestCode) {
		this.context = context;
		this.pushItem = item;
		NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new android.support.v4.app.NotificationCompat.Builder(this.context);
		// Turns literal backslash-r-backslash-n text in the info into real line breaks.
		String info = pushItem.info.replace("\\r\\n", "\n");  
		// Defaults value 2 is the vibrate default, and auto-cancel removes the notification once
		// it is tapped.
		builder.setContentTitle(pushItem.title)
		.setContentText(info).setContentIntent(createPendingIntent(requestCode))
		.setTicker(pushItem.title)
		.setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false).setDefaults(2).setSmallIcon(R.drawable.notift_push_message_icon);
		
		// requestCode is the notification id, so a later show with the same code replaces this
		// notification.
		manager.notify(requestCode, builder.getNotification());
	}
	
	private PendingIntent createPendingIntent(int requestCode) {
		Intent intent = null;		
		switch (pushItem.type) {
			//打开应用
			case 1:
				// Null when the package has no launch intent, for example when it is not
				// installed, which leads to the broadcast fallback.
				intent = context.getPackageManager().getLaunchIntentForPackage(pushItem.target);
				break;
			//打开URL
			case 2:
				try {
					intent = new Intent(context, NewLightAppPlayer.class);
					intent.putExtra("from_notify", 1);
					intent.putExtra("url", pushItem.target);
					intent.putExtra("text", pushItem.info);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			//启动轻应用
			case 3:
				intent = new Intent(context, LightAppPlayer.class);
				intent.putExtra("from_notify", 1);
				intent.putExtra("app", pushItem.lightApp);
				intent.putExtra("play_from", "push");
				break;
			//打开活动
			case 4:
				intent = new Intent(context, ActionDetailActivity.class);
				intent.putExtra("from_notify", 1);
				intent.putExtra("aid", pushItem.target);
				Log.d("UserPush = ", pushItem.target);
				break;
		}
		// Types other than 1 to 4 also leave intent null and take the broadcast fallback.
		PendingIntent pit;
		if (intent != null) {
			// SINGLE_TOP reuses the target activity if it is already on top; UPDATE_CURRENT
			// replaces the extras of an existing pending intent with the same requestCode.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pit = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			// The fallback registers pushReceiver on the caller's context, and tapping then sends
			// a pushAction broadcast. The action carries requestCode, so a tap reaches only this
			// notification's receiver.
			pushAction += requestCode;
			IntentFilter filter = new IntentFilter();
			filter.addAction(pushAction);
			context.registerReceiver(pushReceiver, filter);
			Intent action = new Intent(pushAction);
			pit = PendingIntent.getBroadcast(context, requestCode, action, 0);
			this.requestCode = requestCode;
		}
		
		return pit;
	}
	
	public static void collapseStatusBar(Context context) {
        try {
            // Reaches the status bar through reflection: API levels above 16 call collapsePanels
            // and older ones call collapse, and any failure is only printed.
            Object service = context.getSystemService("statusbar");
            Method method = (Build.VERSION.SDK_INT > 16) ? 
            		service.getClass().getMethod("collapsePanels") : service.getClass().getMethod("collapse");
            method.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
