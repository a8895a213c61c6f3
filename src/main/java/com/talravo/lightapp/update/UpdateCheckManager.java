/*
 * Checks for updates. requestInfo builds a report of device details and hashes of app files and
 * sends it through ApiRequest, whose reply reaches UpdateHandler. handleResult then passes file
 * items to FileTask and tells every registered listener either the first package item or that
 * there is no update. Listeners are added through the binder from getBinder.
 */
package com.talravo.lightapp.update;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.UpdateItem;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.network.CommonParams;
import com.talravo.lightapp.util.AppUtils;
import com.talravo.lightapp.util.CryptoUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Requests update information and reports the result to registered listeners.
 */
public class UpdateCheckManager
{
	private Context context;
	private static UpdateCheckManager instance;
	private Handler handler;
	
	RemoteCallbackList<UpdateListener> listeners = new RemoteCallbackList<UpdateListener>();
	private ArrayList<UpdateItem> fileItems = new ArrayList<UpdateItem>();
	private ArrayList<UpdateItem> packageItems = new ArrayList<UpdateItem>();
	private UpdateInterface.UpdateBinder binder = new UpdateBinderImpl(this);
	
	public UpdateCheckManager(Context context)
	{
		// Handler() binds to the calling thread's looper, so the manager must be created on a
		// thread that has one.
		handler = new UpdateHandler(this);
		this.context = context;
	}
	
	public static UpdateCheckManager getInstance(Context context)
	{
		// Only the first call's context is kept; contexts passed later are ignored.
		if (instance == null)
			instance = new UpdateCheckManager(context);
		
		return instance;
	}
	
	/**
	 * 获取Binder对象
	 * @return
	 */
	public IBinder getBinder()
	{
		return binder;
	}
	
	final void requestInfo()
	{		
		String params = buildInfo();
		// 106 is the request code that UpdateHandler matches when the result comes back.
		ApiRequest.request(context, 106, handler, new Object[] { params });
	}
	
	void handleResult(Object object)
	{
		ArrayList<UpdateItem> items = (ArrayList<UpdateItem>)object;
		// Both lists are cleared on each result, so earlier replies never carry over.
		fileItems.clear();
		packageItems.clear();
		if (items != null && items.size() > 0)
		{
			for (UpdateItem updateItem : items)
			{
				// Types match case-sensitively, and items of any other type are dropped. Example:
				// the items [file a, package p1, package p2] send [a] to FileTask and only p1 to
				// the listeners.
				if ("file".equals(updateItem.type))
					fileItems.add(updateItem);
				else if("package".equals(updateItem.type))
					packageItems.add(updateItem);
			}
		}
		
		if (fileItems.size() > 0)
		{
			FileTask task = new FileTask(context);
			task.process(fileItems);
		}
		
		if (packageItems.size() > 0)
			notifyItem(packageItems.get(0));
		else
			notifyComplete();
	}
	
	private void notifyItem(UpdateItem item)
	{
		int count = listeners.beginBroadcast();
		for (int i = 0; i < count; i++)
		{
			try
			{
				UpdateListener listener = listeners.getBroadcastItem(i);
				listener.onUpdate(item);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// One failing listener ends the loop, so listeners after it are not told;
				// finishBroadcast still runs, as beginBroadcast requires.
				break;
			}
		}
		
		listeners.finishBroadcast();
	}
	
	final void notifyComplete()
	{
		int count = listeners.beginBroadcast();
		for (int i = 0; i < count; i++)
		{
			try
			{
				UpdateListener listener = listeners.getBroadcastItem(i);
				listener.onNoUpdate();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				break;
			}
		}
		
		listeners.finishBroadcast();
	}
	
	
	private String buildInfo()
	{		
		StringBuilder builder = new StringBuilder();
		builder.append("params=");
		builder.append("version:").append("1.5.1.0008").append("\r\n");
		builder.append("channel:").append(CommonParams.getChannel()).append("\r\n");
		builder.append("imei:").append(AppUtils.getDeviceId2()).append("\r\n");
		builder.append("model:").append(Build.MODEL).append("\r\n");
		builder.append("android:").append(Build.VERSION.SDK_INT).append("\r\n");
		builder.append("wifi:").append(AppUtils.isWifiConnected()).append("\r\n");
		// The request reads "params=", then key:value lines ending in CRLF, then a "##" marker,
		// then one name:md5 line per app file.
		builder.append("##");
		
		appendFileHashes(builder);
		return builder.toString();
	}
	
	private void appendFileHashes(StringBuilder builder)
	{
		File root = MyApplication.appContext.getFilesDir();
		if (root != null)
		{
			File files[] = root.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				// Skips any name containing ".ts" anywhere, so both a.ts and a.tsv are left out.
				if (files[i].getName().indexOf(".ts") == -1)
					builder.append(files[i].getName() + ":" + CryptoUtils.fileMd5Hex(files[i].getAbsolutePath()) + "\r\n");
			}
		}
	}
	
}
