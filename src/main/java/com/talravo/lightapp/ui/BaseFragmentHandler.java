/*
 * Forwards each message to the owning fragment's handleMessage, on the thread where the handler
 * was created.
 */
package com.talravo.lightapp.ui;

import android.os.Handler;
import android.os.Message;

class BaseFragmentHandler extends Handler {
    private final BaseFragment fragment;

    BaseFragmentHandler(BaseFragment parent) {
        fragment = parent;
    }

    @Override public void handleMessage(Message msg) {
        fragment.handleMessage(msg);
    }
}
