/*
 * Runs off the main thread to report which splash images are already stored: it joins their ids
 * into a parameter such as "exists=3,7" and sends it as request 105, whose reply goes to
 * SplashActivity's handler.
 */
package com.talravo.lightapp.ui.entry;

import com.talravo.lightapp.bean.SplashImage;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.network.ApiRequest;

import java.util.List;

class ExistingIdsThread extends Thread   {
    final SplashActivity activity;
	
	ExistingIdsThread(SplashActivity activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		List<SplashImage> splashImgs = DbAccess.getAllSplashImages();
		StringBuffer sb = new StringBuffer();
		sb.append("exists=");
		for(int i = 0; i < splashImgs.size(); i++){
			sb.append(splashImgs.get(i).id);
			if(i != splashImgs.size() - 1){
				sb.append(",");
			}
		}     
		ApiRequest.request(activity, 105, activity.handler, new Object[]{sb.toString()});
	}

}
