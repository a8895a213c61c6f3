/*
 * Routes ApiRequest replies to UpdateCheckManager: code 106 carries the item list for
 * handleResult, and any other code makes listeners receive onNoUpdate.
 */
package com.talravo.lightapp.update;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the result of the update request.
 */
class UpdateHandler extends Handler
{
	final UpdateCheckManager manager; 
	
	UpdateHandler(UpdateCheckManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
			case 106:
				manager.handleResult(msg.obj);
				break;
				
			default:
				manager.notifyComplete();
				break;
		}
	}
}
