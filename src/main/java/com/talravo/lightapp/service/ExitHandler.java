/*
 * Handler that, on any message at all, ends the whole process through the owning service's exitApp
 * call.
 */
package com.talravo.lightapp.service;

import android.os.Handler;
import android.os.Message;

class ExitHandler extends Handler{
	final UpdateManager updateManager;
    ExitHandler(UpdateManager mainManager){
	   updateManager = mainManager;
	}
    
	@Override
	public void handleMessage(Message msg) {
		updateManager.mainService.exitApp();
	}
}
