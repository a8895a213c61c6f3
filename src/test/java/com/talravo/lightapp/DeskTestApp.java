package com.talravo.lightapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.talravo.lightapp.service.MainService;

import org.robolectric.Robolectric;

/**
 * MyApplication with the system's part of binding the app's own MainService played: Robolectric
 * hands a bound ServiceConnection no binder unless told which one, and the startup scan
 * (MainServiceConnection, hasShortcut) needs the real one.
 */
public class DeskTestApp extends MyApplication {

    @Override
    public void onCreate() {
        Intent shortcut = new Intent(this, MainService.class).setAction("_main_service_shortcut_");
        Intent plain = new Intent(this, MainService.class);
        MainService service = Robolectric.buildService(MainService.class, plain).create().get();
        ComponentName name = new ComponentName(this, MainService.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(shortcut, name, service.onBind(shortcut));
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(plain, name, service.onBind(plain));
        super.onCreate();
    }
}
