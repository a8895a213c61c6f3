/*
 * When StatsReporter's bind completes, stores the download interface on the reporter, creates and
 * posts the progress notification, and calls into the service with the reporter's progress
 * callback. It then fetches the update item that ProgressStubImpl later uses to build the install
 * path.
 */
package com.talravo.lightapp.update;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talravo.lightapp.service.DownloadInterface;

class NotifyServiceConnection implements ServiceConnection
{
	final StatsReporter notifier;
	
	NotifyServiceConnection(StatsReporter reporter)
	{
		notifier = reporter;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
				
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		notifier.downloadService = DownloadInterface.DownloadStub.asInterface(service);
		try
		{
			// show progress notification
			notifier.notification = notifier.createProgressNotification();
			notifier.showProgress(notifier.notification);
			
			// register progress listener
			notifier.downloadService.removeProgressListener(notifier.progressCallback);
			
			// get update item
			notifier.updateItem = notifier.downloadService.getItem();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
}
