/*
 * Relays download progress and completion to the update dialog by posting runnables to its
 * handler, so that the view updates run on that handler's thread.
 */
package com.talravo.lightapp.ui.others;

import com.talravo.lightapp.service.DownloadProgressCallback;

class UpdateCallback extends DownloadProgressCallback.DownloadProgressStub {

    UpdateCallback(UpdateDialog updateDialog){
        dialog = updateDialog;
    }

    final UpdateDialog dialog;

	@Override
	public void onStatus(int code) {}

	@Override
	public void onProgress(int progress) {
		dialog.handler.post(new UpdateProgressRunnable(this, progress) );
	}

	@Override
	public void onComplete() {
		// state is set before posting, so updateButtons sees 2 when it runs.
		dialog.state = 2;
		dialog.handler.post(new UpdateFinishRunnable(this));
	}
}
