/*
 * Forwards each message it receives to the owning activity's handleMessage, on the thread where
 * the handler was created.
 */
package com.talravo.lightapp.ui;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler {
    private final BaseActivity activity;

    BaseActivityHandler(BaseActivity parent) {
        activity = parent;
    }

    @Override public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
