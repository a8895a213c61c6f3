/*
 * Receives the download service's callbacks for StatsReporter: progress goes to the reporter's
 * main-looper handler, and completion replaces the progress notification with an install tip.
 */
package com.talravo.lightapp.update;

import android.os.Environment;
import android.util.Log;

import com.talravo.lightapp.service.DownloadProgressCallback;

class ProgressStubImpl extends DownloadProgressCallback.DownloadProgressStub
{
	final StatsReporter notifier;
	
	ProgressStubImpl(StatsReporter reporter)
	{
		notifier = reporter;
	}

	@Override
	public void onComplete()
	{
		Log.i("UpdateNotifyCenter", "onSuccess");
		// show install tip
		if (notifier.updateItem != null)
		{
			String yunPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yunApp/";
			// For an item whose fileName is x, the path becomes the external storage root plus
			// /yunApp/yunApp_x.apk.
			String path = yunPath + String.format("yunApp_%s.apk", notifier.updateItem.fileName);
			// Registered before the tip is posted, so a click on the tip has a receiver to reach.
			notifier.registerTipReceiver();
			
			// show tip
			notifier.showTip(2, null, path);
			notifier.detach();
		}
	}

	@Override
	public void onStatus(int percent)
	{
		
	}

	@Override
	public void onProgress(int percent)
	{
		Log.i("UpdateNotifyCenter", "onProgress:" + percent);

		// The percent travels as the message code, which ProgressHandler compares with its
		// threshold.
		notifier.progressHandler.sendEmptyMessage(percent);
	}
}
