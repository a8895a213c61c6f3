package com.talravo.lightapp.ui.others;

import android.os.Handler;
import android.os.Message;

import com.talravo.lightapp.network.ApiRequest;

class CinemaDetailsHandler extends Handler {

	final CinemaDetailsActivity activity;
	CinemaDetailsHandler(CinemaDetailsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// obj must be a non-null Integer, else the cast or unboxing throws; movieIndex is
		// set before parameters are built.
		case 998:
			// obj carries the newly chosen list position
			activity.movieIndex = (Integer) msg.obj;
			activity.dayIndex = 0;
			ApiRequest.request(activity, 131,
					activity.handler, activity.buildParams(2));
			break;
		default:
			break;
		}
	}

}
