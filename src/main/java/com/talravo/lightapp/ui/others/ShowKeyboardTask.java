/*
 * Timer task that asks the input method manager to show the soft keyboard for the login phone
 * field.
 */
package com.talravo.lightapp.ui.others;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask
{
	final LoginActivity activity;

	ShowKeyboardTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
    	InputMethodManager imm =
    		(InputMethodManager)activity.phoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	// This runs on the Timer's own thread, not on the main thread.
    	imm.showSoftInput(activity.phoneEdit, 0);
    }
}
