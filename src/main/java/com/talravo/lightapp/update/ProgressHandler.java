/*
 * Runs on the main looper and redraws the progress notification from percentages passed as message
 * codes, skipping any value below the reporter's threshold.
 */
package com.talravo.lightapp.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talravo.lightapp.R;

/**
 * Updates the progress notification in steps of at least five percent.
 */
class ProgressHandler extends Handler
{
	final StatsReporter notifier;
	
	ProgressHandler(StatsReporter notifier, Looper looper)
	{
		super(looper);
		this.notifier = notifier;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (notifier.notification != null && msg.what >= notifier.progress)
		{
			notifier.notification.contentView.setProgressBar(R.id.notify_update_progress, 100, msg.what, false);
			notifier.notification.contentView.setTextViewText(R.id.notify_update_percent, msg.what + "%");
			notifier.showProgress(notifier.notification);
			// The threshold rises by five per redraw, not to the shown value: from 0, a 3 is drawn
			// and raises it to 5, a 4 is then skipped, and a 50 is drawn but only raises it to 10.
			notifier.progress += 5;
		
			// Capped at 100, so a final 100 always passes the check.
			if (notifier.progress >= 100)
				notifier.progress = 100;
		}
	}
}
