/*
 * Hands DataHelper's pendingItem to the download service whenever any message arrives, ignoring
 * the message contents.
 */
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
			// saveItem is the binder's start; startDownload only tells whether it is downloaded.
			helper.downloadService.saveItem(helper.pendingItem);
			// Cleared only after saveItem returns, so a failed call, including one made before
			// downloadService is set, leaves the item pending.
			helper.pendingItem = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
