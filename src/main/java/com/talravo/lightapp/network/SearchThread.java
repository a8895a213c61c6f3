/*
 * Runs the network search for a keyword on its own thread, then posts the list, empty on failure,
 * to the manager's handler with what 300 for onSearchLoaded.
 */
package com.talravo.lightapp.network;

import android.os.Message;

import com.talravo.lightapp.bean.LightApp;

import java.util.ArrayList;

/**
 * 搜索子线程
 */
class SearchThread extends Thread {
    final LightAppManager manager;
    final String query;

    SearchThread(LightAppManager man, String keyword) {
        manager = man;
        query = keyword;
    }

    @Override
    public void run() {
        ArrayList<LightApp> list = manager.searchLightApps(query);
        Message msg = new Message();
        msg.what = 300;
        msg.obj = list;
        manager.handler.sendMessage(msg);
    }
}
