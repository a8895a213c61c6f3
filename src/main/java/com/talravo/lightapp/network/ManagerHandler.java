/*
 * Dispatches each message to LightAppManager by its what: -9999 is an ApiTask error, 8 the
 * suggestion request, 200 installed apps, 300 web search, and 400 market apps to filter; any other
 * code is dropped.
 */
package com.talravo.lightapp.network;

import android.os.Handler;
import android.os.Message;

class ManagerHandler extends Handler {
    final LightAppManager manager;

    ManagerHandler(LightAppManager man) {
        manager = man;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case -9999:
            manager.showEmptyState();
            break;
        // 8 is the suggestion request type, which ApiTask copies into what.
        case 8:
            manager.onSuggestionResult(msg.obj);
            break;
        case 200:
            manager.onInstalledLoaded(msg.obj);
            break;
        case 300:
            manager.onSearchLoaded(msg.obj);
            break;
        case 400:
            manager.onFilterResult(msg.obj);
            break;
        default:
            break;
        }
    }
}
