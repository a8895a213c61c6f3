/*
 * Keeps NetworkUtil's shared static service field in step with the binding: it is set to the
 * service interface on connect and reset to null on disconnect.
 */
package com.talravo.lightapp.update;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talravo.lightapp.service.DownloadInterface;

final class DownloadServiceConnection implements ServiceConnection
{
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		NetworkUtil.service = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder stub)
	{
		NetworkUtil.service = DownloadInterface.DownloadStub.asInterface(stub);
	}
}
