/*
 * Answers whether the download service reports a running download. It binds lazily through
 * DownloadServiceConnection, which fills the shared static service field once the connection
 * arrives.
 */
package com.talravo.lightapp.update;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.service.DownloadInterface;
import com.talravo.lightapp.service.MainService;

/**
 * Queries whether the download service is running.
 */
public class NetworkUtil
{
	static DownloadInterface service;
	private static ServiceConnection connection = new DownloadServiceConnection();
	
	public static void bindDownloadService()
	{
		Context context = MyApplication.getContext();
		Intent intent = new Intent(context, MainService.class);
		intent.setAction("_main_service_download_");
		// Flag 1 is Context.BIND_AUTO_CREATE, so the bind also creates the service if it is not
		// running.
		context.bindService(intent, connection, 1);
	}
	
	public static boolean isDownloadRunning()
	{
		if (service == null)
			bindDownloadService();
		
		boolean isRunning = false;
		try
		{
			// binding is asynchronous, so the service may not be connected yet
			if (service != null)
				isRunning = service.isRunning();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		
		// Binding completes later, so a call that has to start the bind returns false, as does any
		// remote failure; only a connected binder gives a real answer.
		return isRunning;
	}	
}
