/*
 * Carries one progress value to the dialog's views: 45 shows "45%" and sets the bar to 45.
 */
package com.talravo.lightapp.ui.others;

class UpdateProgressRunnable implements Runnable
{
    UpdateProgressRunnable(UpdateCallback updateCallback, int num){
        this.callback = updateCallback;
        this.progress = num;
    }

    final UpdateCallback callback;
    final int progress;

	@Override
	public void run() {
		callback.dialog.percentView.setText(progress + "%");
		callback.dialog.progressBar.setProgress(progress);
	}
}
