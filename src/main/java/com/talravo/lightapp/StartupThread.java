/*
 * Copies the initial startup files off the main thread, using the static application context set
 * in onCreate before this thread starts.
 */
package com.talravo.lightapp;

import com.talravo.lightapp.config.StartupDataHelper;

class StartupThread extends Thread {
    final MyApplication application;

    StartupThread(MyApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        StartupDataHelper.copyInitialFiles(MyApplication.appContext);
    }
}
