/*
 * Receives the binder of the shortcut-action binding to MainService, calls hasShortcut on it
 * through the ShortCutServerInterface proxy and then reloads AppCache.
 */
package com.talravo.lightapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.service.ShortCutServerInterface;

class MainServiceConnection implements ServiceConnection {
    final MyApplication application;

    MainServiceConnection(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ShortCutServerInterface shortCutService = ShortCutServerInterface.ShortCutServerStub.asInterface(service);
        try {
            // The returned value is ignored; if the remote call throws, AppCache.reload is skipped
            // and only the stack trace is printed.
            shortCutService.hasShortcut();
            AppCache.reload();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }
}
