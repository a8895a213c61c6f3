/*
 * Forwards download progress to an UpdateManager.DownloadTask as a whole-number percentage;
 * responses and errors reach this listener but are ignored.
 */
package com.talravo.lightapp.service;

import org.apache.http.HttpResponse;

class DownloadListener implements HttpUtils.DownloadCallback {

	final UpdateManager.DownloadTask task;

	DownloadListener(UpdateManager.DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onResponse(HttpResponse response) {
	}

	@Override
	public void onError(int errorCode, String error) {

	}

	@Override
	public void onProgress(long downloaded, long total) {
		// E.g. 512 of 2048 bytes gives 25.
		task.postProgress((int) (((float) downloaded / total) * 100));
	}
}
