/*
 * Handles messages from LightAppGridAdapter.onClick, where what is 1 and arg1 holds the tapped
 * position, and keeps a reference to its adapter.
 */
package com.talravo.lightapp.ui.adapter;

import android.os.Handler;
import android.os.Message;

class LightAppHandler extends Handler {
    final LightAppGridAdapter owner;

    LightAppHandler(LightAppGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                break;
        }
    }
}
