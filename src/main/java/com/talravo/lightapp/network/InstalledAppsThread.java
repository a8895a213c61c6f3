/*
 * Runs the installed-app query for a keyword on its own thread, then posts the list to the
 * manager's handler with what 200; ManagerHandler routes that message to onInstalledLoaded on the
 * handler's thread.
 */
package com.talravo.lightapp.network;

import android.os.Message;

import com.talravo.lightapp.bean.InstalledApps;

import java.util.ArrayList;

/**
 * 加载已安装应用子线程
 */
class InstalledAppsThread extends Thread {
    final LightAppManager manager;
    final String query;

    InstalledAppsThread(LightAppManager man, String keyWord) {
        manager = man;
        query = keyWord;
    }

    @Override
    public void run() {
        ArrayList<InstalledApps> list = manager.queryInstalledApps(query);
        Message msg = new Message();
        msg.what = 200;
        msg.obj = list;
        manager.handler.sendMessage(msg);
    }
}
