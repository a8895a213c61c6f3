/*
 * Routes messages to the owning CategoryAdapter by what. 1 calls handleItemClick and 2 calls
 * openPlayer, each with arg1. Any other value is ignored.
 */
package com.talravo.lightapp.ui.adapter;

import android.os.Handler;
import android.os.Message;

class DispatchHandler extends Handler {
	final CategoryAdapter owner;
	DispatchHandler(CategoryAdapter owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.handleItemClick(msg.arg1);
			break;
		case 2:
			owner.openPlayer(msg.arg1);
			break;
		default:
			break;
		}
		
	}
}
