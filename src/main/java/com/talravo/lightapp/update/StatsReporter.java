/*
 * Drives the update notifications. register resets progress, listens for clicks on the progress
 * notification and binds the download service. NotifyServiceConnection then posts that
 * notification and fetches the update item, and ProgressStubImpl feeds percentages through
 * ProgressHandler. On completion an install tip is shown, and TipReceiver turns a click on it into
 * an APK install. detach tears down the progress side, and showTip also posts the new-version tip.
 */
package com.talravo.lightapp.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.UpdateItem;
import com.talravo.lightapp.service.DownloadInterface;
import com.talravo.lightapp.service.DownloadProgressCallback;
import com.talravo.lightapp.service.MainService;
import com.talravo.lightapp.util.AppUtils;

/**
 * Shows the update notifications and the download progress.
 */
public class StatsReporter
{
	private static NotificationManager notificationManager = null;
	private static StatsReporter instance = null;
	private TipReceiver tipReceiver;
	private ProgressReceiver progressReceiver;
	/**
	 * Path of the latest install tip; TipReceiver installs only a path equal to this one.
	 */
	private String tipPath;
	/**
	 * Lowest percent ProgressHandler will still draw; it grows in steps of five and is reset by
	 * register.
	 */
	int progress = 0;
	
	UpdateItem updateItem;
	Notification notification;
	DownloadInterface downloadService;
	private ServiceConnection serviceConnection = new NotifyServiceConnection(this);
	DownloadProgressCallback.DownloadProgressStub progressCallback = new ProgressStubImpl(this);
	Handler progressHandler = new ProgressHandler(this, Looper.getMainLooper());
	
	/**
	 * Handles a click on the progress notification. It starts a fresh update check through a
	 * DataHelper that is created on first use and kept for the receiver's life, then detaches.
	 */
	class ProgressReceiver extends BroadcastReceiver
	{
		private DataHelper helper;
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("_update_notify_progress_"))
			{
				if (helper == null)
					helper = new DataHelper(MyApplication.getContext());
				
				helper.checkUpdate(true, null);
				detach();
			}
		}
	}
	
	private void bindService()
	{
		Context context = MyApplication.getContext();
		Intent intent = new Intent(context, MainService.class);
		intent.setAction("_main_service_download_");
		// Flag 1 is Context.BIND_AUTO_CREATE; the result arrives later in NotifyServiceConnection.
		context.bindService(intent, serviceConnection, 1);
	}
	
	public void register()
	{
		// Reset so a new download starts drawing from zero percent.
		progress = 0;
		IntentFilter filter = new IntentFilter("_update_notify_progress_");
		progressReceiver = new ProgressReceiver();
		Context context = MyApplication.getContext();
		// detach unregisters this same receiver.
		context.registerReceiver(progressReceiver, filter);
		bindService();
	}
	
	/**
	 * 显示通知
	 * @param type
	 * @param updateItem
	 * @param path
	 */
	public void showTip(int type, UpdateItem updateItem, String path)
	{
		Context context = MyApplication.getContext();
		
		// Types other than 1 and 2 keep these empty defaults, and the final branch posts nothing
		// for them.
		int iconId = 0;
		String title = "";
		String ticker = "";
		String subTitle = "";
		
		// 有新版本检测
		if (type == 1)
		{
			iconId = R.drawable.notify_icon;
			title = "\u5347\u7ea7\u63d0\u793a";
			ticker = "\u65b0\u7248\u672c\u5df2\u53d1\u5e03";
			subTitle = "\u70b9\u51fb\u8fdb\u884c\u7248\u672c\u66f4\u65b0";
		}
		else if (type == 2)
		{
			iconId = R.drawable.notify_icon;
			title = "\u5b89\u88c5\u63d0\u793a";
			ticker = "\u65b0\u7248\u672c\u5df2\u4e0b\u8f7d\u5b8c\u6210";
			subTitle = "\u70b9\u51fb\u8fdb\u884c\u66f4\u65b0\u5b89\u88c5";
		}
		
		// notify content
		long when = System.currentTimeMillis();
		Intent intent = new Intent("_update_notify_tip_");
		
		Bundle realIntent = new Bundle();
		
		if (type == 1)
		{
			realIntent.putInt("type", type);
			realIntent.putParcelable("item", updateItem);
		}
		else if (type == 2)
		{
			tipPath = path;
			realIntent.putInt("type", type);
			realIntent.putString("path", path);
		}
		
		intent.putExtra("realIntent", realIntent);
		NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(context, iconId, ticker, when, title, subTitle, intent);
		// Both tip types use this action with request code 0, so they share one PendingIntent, and
		// FLAG_UPDATE_CURRENT gives it the extras of the latest call.
		noti.contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		
		// Separate ids 10 and 11 let both tips show at once, while 12 is kept for progress;
		// posting again with the same id replaces that tip.
		if (type == 1)
			notifyManager.notify(10, noti);
		else if (type == 2)
			notifyManager.notify(11, noti);
	}
	
	/**
	 * 创建进度通知
	 * @return
	 */
	public Notification createProgressNotification()
	{
		Context context = MyApplication.getContext();
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.notify_icon, "\u6ee1\u6ee1\u6b63\u5728\u5347\u7ea7", when);
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.update_notify_tip);
		// Ongoing, so the user cannot swipe it away during the download; detach cancels it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		
		Intent intent = new Intent("_update_notify_progress_");
		// Clicking it broadcasts the action ProgressReceiver listens for.
		notification.contentIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		// ProgressHandler fills this layout's progress bar and percent text.
		notification.contentView = contentView;
		return notification;
	}
	
	/**
	 * 显示更新进度
	 * @param notification
	 */
	public void showProgress(Notification notification)
	{
		((NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(12, notification);
	}
	
	/**
	 * 取消进度通知
	 * @param notification
	 */
	public void cancelProgress(Notification notification)
	{
		((NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(12);
	}


	final void detach()
	{
		// Acts only after NotifyServiceConnection has set both fields; the service binding stays
		// in place and progress is not reset.
		if (downloadService != null && notification != null)
		{
			try
			{
				// unregister progress listener
				downloadService.replaceProgressListener(progressCallback);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
			
			// unregister receiver
			Context context = MyApplication.getContext();
			context.unregisterReceiver(progressReceiver);
			
			cancelProgress(notification);
		}
	}
	
	final void registerTipReceiver()
	{
		// Creates a new receiver on each call, and TipReceiver unregisters it after its first tip
		// broadcast of any type.
		tipReceiver = new TipReceiver();
		IntentFilter filter = new IntentFilter("_update_notify_tip_");
		Context context = MyApplication.getContext();
		
		// register tip receiver
		context.registerReceiver(tipReceiver, filter);
	}
	
	private void unregisterTipReceiver()
	{
		Context context = MyApplication.getContext();
		context.unregisterReceiver(tipReceiver);
	}
	
	/**
	 * Installs the downloaded package when the install tip is clicked.
	 */
	class TipReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("_update_notify_tip_"))
			{
				// This is the bundle built in showTip; a type 1 click does nothing here except
				// unregister the receiver.
				Bundle real = intent.getBundleExtra("realIntent");
				int type = real.getInt("type", -1);
			
				if (type == 2)
				{
					String path = real.getString("path");
					if (!TextUtils.isEmpty(path) && path.equals(tipPath))
						AppUtils.installApk(path);
				}
				
				unregisterTipReceiver();
			}
		}	
	}
}
