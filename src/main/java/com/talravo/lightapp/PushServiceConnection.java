/*
 * Stores the MainService proxy in the application once the plain binding connects, then has the
 * application send its installed package list.
 */
package com.talravo.lightapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talravo.lightapp.service.MainServerInterface;

class PushServiceConnection implements ServiceConnection {
    final MyApplication application;

    PushServiceConnection(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // bindNativeApps reads this field, so it must be set first.
        application.pushService = MainServerInterface.MainServerStub.asInterface(service);
        application.bindNativeApps();
    }

    /**
     * Disconnection leaves the stored proxy in place.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
