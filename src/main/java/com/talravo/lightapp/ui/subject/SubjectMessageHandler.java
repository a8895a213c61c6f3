/*
 * Routes messages with what 1 to the owning fragment's addToCollection, passing arg1 as the app's
 * index; other codes are ignored.
 */
package com.talravo.lightapp.ui.subject;

import android.os.Handler;
import android.os.Message;

class SubjectMessageHandler extends Handler {
	final SubjectListFragment owner;
	
	SubjectMessageHandler(SubjectListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
		case 1:
			owner.addToCollection(msg.arg1);
		break;
		}
	}
}
