/*
 * Exposes UpdateManager to bound clients over the DownloadInterface stub, reading and writing the
 * manager's fields directly.
 */
package com.talravo.lightapp.service;

import com.talravo.lightapp.bean.UpdateItem;

class UpdateBinder extends DownloadInterface.DownloadStub{
	final UpdateManager manager;
	UpdateBinder(UpdateManager updateManager){
		manager = updateManager;
	}

	@Override
	public boolean startDownload(UpdateItem item){
		return manager.isDownloaded(item);
	}

	@Override
	public void saveItem(UpdateItem item){
		// Stores the item, then starts a download unless one is already running.
		manager.updateItem = item;
	    manager.startDownload();
	}

	@Override
	public boolean isRunning(){
		return manager.downloading;
	}

	@Override
	public UpdateItem getItem(){
		return manager.updateItem;
	}

	@Override
	public void addProgressListener(DownloadProgressCallback callback){
		manager.callbacks.unregister(callback);
		manager.stopDownload();
	}

	@Override
	public void removeProgressListener(DownloadProgressCallback callback){
		// Registers the callback for progress, completion and status broadcasts.
		manager.callbacks.register(callback);
	}

	@Override
	public void replaceProgressListener(DownloadProgressCallback callback){
		manager.callbacks.unregister(callback);
	}
}
