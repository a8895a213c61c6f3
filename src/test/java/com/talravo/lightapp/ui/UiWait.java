/*
 * Polls a condition, alternating 20 ms of Robolectric main-looper time with 20 ms of real sleep so
 * that background threads can post their results. After 15 s of wall-clock time it throws
 * AssertionError.
 */
package com.talravo.lightapp.ui;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper while the app's requests go to the stand-in server on their own threads. */
public final class UiWait {

    private UiWait() {
    }

    /** Idles the main looper (and its clock) until the condition holds; fails after 15 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition met on the final pass
            // still returns instead of failing.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
