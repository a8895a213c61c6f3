/*
 * Helpers the desk tests share. waitFor polls a condition while advancing Robolectric's main
 * looper, so replies that arrive from other threads get dispatched. app builds LightApp beans
 * whose icon and page URLs point at the local Server on Server.PORT. drag and dragListenerOf let a
 * test drive drag-and-drop by hand: it builds a DragEvent and calls the listener a view holds
 * directly.
 */
package com.talravo.lightapp;

import android.view.DragEvent;
import android.view.View;

import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.stub.Server;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Shared bits of the desk tests (cloud desktop, shortcuts, folders, scan). */
public class DeskTestHelp {

    /**
     * Runs the main looper, 20 ms of its clock a step, until the condition holds (network replies
     * come from other threads).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds, each 20 ms of looper time plus 50 ms of real sleep, so a condition
        // that never holds fails after at least 10 seconds of real time instead of hanging.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The condition is checked after the looper has run, so a callback posted to the main
            // thread is seen in the same round.
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public static LightApp app(String id, String name) {
        LightApp app = new LightApp();
        app.appId = id;
        app.appName = name;
        app.appIcon = "http://127.0.0.1:" + Server.PORT + "/img/app" + id + ".png";
        app.appUrl = "http://127.0.0.1:" + Server.PORT + "/app/" + id + ".html";
        return app;
    }

    /** A drag event as the framework hands it to a view's OnDragListener. */
    public static DragEvent drag(int action, float x, float y, Object localState) {
        return DragEvent.obtain(action, x, y, 0, 0, 0, localState, null, null, null, null, false);
    }

    /** The OnDragListener set on a view (View keeps it in its ListenerInfo). */
    public static View.OnDragListener dragListenerOf(View view) throws Exception {
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        // If the view never had any listener set, this is null, and getClass on the next line
        // throws NullPointerException.
        Object listenerInfo = info.get(view);
        Field listener = listenerInfo.getClass().getDeclaredField("mOnDragListener");
        listener.setAccessible(true);
        return (View.OnDragListener) listener.get(listenerInfo);
    }
}
