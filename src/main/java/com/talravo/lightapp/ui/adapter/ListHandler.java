/*
 * Runs AppListAdapter clicks on this handler's Looper. what 1 handles the add/open button for the
 * position in arg1, what 2 opens the player, and other codes are ignored.
 */
package com.talravo.lightapp.ui.adapter;

import android.os.Handler;
import android.os.Message;

class ListHandler extends Handler {
    final AppListAdapter owner;

    ListHandler(AppListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                owner.handleItemClick(msg.arg1);
                break;
            }
            case 2: {
                owner.openPlayer(msg.arg1);
                break;
            }
            default:
                break;
        }
    }
}
