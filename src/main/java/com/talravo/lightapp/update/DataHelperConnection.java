/*
 * Binds a DataHelper to the download service. On connect it stores the service interface on the
 * helper and then calls onServiceReady, so that call already sees the service; on disconnect it
 * clears the reference.
 */
package com.talravo.lightapp.update;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talravo.lightapp.service.DownloadInterface;

/**
 * Connects DataHelper to the download service.
 */
class DataHelperConnection implements ServiceConnection
{
	final DataHelper helper;
	
	DataHelperConnection(DataHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		helper.downloadService = null;		
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		helper.downloadService = DownloadInterface.DownloadStub.asInterface(service);
		helper.onServiceReady();
	}
}
