/*
 * Created with SplashActivity on the main thread and runs there. It turns a reply with code 105
 * into a start of SplashService that carries the received splash list.
 */
package com.talravo.lightapp.ui.entry;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talravo.lightapp.bean.SplashImage;

import java.util.ArrayList;

class SplashHandler extends Handler   {
    final SplashActivity activity;
	
	SplashHandler(SplashActivity activity){
		this.activity=activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg){
		switch (msg.what) {
		case 105:
			ArrayList<SplashImage> splashImgs = (ArrayList<SplashImage>) msg.obj;		
			// A null payload starts nothing, so the stored images stay as they are.
			if(splashImgs != null){
				Intent intent = new Intent(activity, SplashService.class);
				intent.putExtra("splashImages", splashImgs);
				activity.startService(intent);
			}
			break;

		default:
			break;
		}
	}

}
