package com.talravo.lightapp.update;

import android.os.Handler;
import android.os.Message;

/**
 * Starts the download of DataHelper's pending item.
 */
class DataHelperHandler extends Handler
{
	final DataHelper helper;
	
	DataHelperHandler(DataHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			helper.downloader.startDownload(helper.pendingItem);
			helper.pendingItem = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
