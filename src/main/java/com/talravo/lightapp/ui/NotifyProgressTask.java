/*
 * Timer task that sends a progress tick (123) on each run and, once the dot's level reaches 10000,
 * cancels the timer and starts the image thread.
 */
package com.talravo.lightapp.ui;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

class NotifyProgressTask extends TimerTask {
    private final BaseActivity activity;
    private final Handler handler;
    private final Timer timer;
    private final Thread thread;

    NotifyProgressTask( BaseActivity parent,Handler handler,Timer timer,Thread thread) {
        activity = parent;
        this.handler = handler;
        this.timer = timer;
        this.thread = thread;
    }
    @Override public void run() {
        Message msg = handler.obtainMessage();
        msg.what = 123;
        handler.sendMessage(msg);

        // The level is raised on the handler's thread, so this check can lag a tick behind; cancel
        // stops later runs, so the thread is started only once.
        if (activity.progressDrawable.getLevel() >= 10000) {
            timer.cancel();
            thread.start();
        }
    }
}
