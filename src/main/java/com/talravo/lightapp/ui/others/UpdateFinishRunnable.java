/*
 * Posted when the download completes; refreshes the dialog's buttons after state has become 2.
 */
package com.talravo.lightapp.ui.others;

class UpdateFinishRunnable implements Runnable
{
    UpdateFinishRunnable(UpdateCallback updateCallback) {
        callback = updateCallback;
    }

    final UpdateCallback callback;

	@Override
	public void run() {
		callback.dialog.updateButtons();
	}
}
