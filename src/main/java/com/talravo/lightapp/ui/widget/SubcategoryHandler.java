/*
 * Handler that passes the payload of message code 5, the request code used by loadItems, to
 * SubcategoryView.onItemsLoaded and ignores other codes.
 */
package com.talravo.lightapp.ui.widget;

import android.os.Handler;
import android.os.Message;

class SubcategoryHandler extends Handler {
	final SubcategoryView owner;

	SubcategoryHandler(SubcategoryView view) {
		owner = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			owner.onItemsLoaded(msg.obj);
			break;
		}
	}

}
