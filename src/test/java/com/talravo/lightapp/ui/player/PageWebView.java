/*
 * A Robolectric shadow for android.webkit.WebView that the player tests install through @Config.
 * loadUrl records javascript: addresses in lastScript instead of navigating, and
 * canGoBackOrForward answers from the shadow's history list, which visit() fills. Static helpers
 * start the Server with the choreographer paused and advance the clock by one frame. Others fetch
 * the shadow behind an SDK WebView or call the view's clients for a page visit or a link tap.
 * waitFor polls with real sleeps because replies come from another thread.
 */
package com.talravo.lightapp.ui.player;

import static org.junit.Assert.assertTrue;

import android.webkit.WebBackForwardList;

import com.talravo.lightapp.stub.Server;
import com.tencent.smtt.sdk.WebView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the web view for the player tests. Robolectric's web view loads nothing and fires no
 * callbacks, so a test moves the page itself and calls the web view's clients as a real one would.
 * As in a real web view, a javascript: address runs in the page and leaves the page where it is,
 * and back/forward follow the page history.
 */
@Implements(android.webkit.WebView.class)
public class PageWebView extends ShadowWebView {
    /** The stand-in server the config points the app at. */
    public static final String BASE = "http://127.0.0.1:" + Server.PORT;

    /** The last script a page was asked to run. */
    public String lastScript;

    @Implementation
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            // Only the latest script is kept, since each one replaces the last. Tests set it to
            // null before checking for a new one.
            lastScript = url;
        } else {
            // Other addresses go to ShadowWebView, which is where the url that getUrl returns
            // comes from.
            super.loadUrl(url);
        }
    }

    @Implementation
    protected boolean canGoBackOrForward(int steps) {
        WebBackForwardList list = copyBackForwardList();
        // Example: with three entries and current index 2, steps -1 gives 1, which is allowed, and
        // steps 1 gives 3, which is past the end.
        int index = list.getCurrentIndex() + steps;
        return index >= 0 && index < list.getSize();
    }

    /**
     * Starts the stand-in server. Frames run only as the clock moves on: the player's splash
     * animates for ever, so idling at one instant would never end (see idle()).
     */
    public static void start() {
        Server.start(Server.PORT);
        // While paused, the choreographer fires frames only when the looper clock is moved
        // forward, as idle() does.
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper over the next frame (a pending layout holds messages until then). */
    public static void idle() {
        // Moving the clock by 50 ms runs the frame callbacks and the messages that come due in
        // that span.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    public static PageWebView of(WebView view) {
        // The SDK WebView wraps a platform view; getView returns it, and Shadow.extract gives the
        // PageWebView installed for it.
        return Shadow.extract(view.getView());
    }

    /** The page moves to url by itself (link, script or redirect): it starts, then finishes. */
    public static void visit(WebView view, String url) {
        android.webkit.WebView page = (android.webkit.WebView) view.getView();
        // The entry is pushed first, so the history already holds the url when the client's
        // callbacks run.
        of(view).pushEntryToHistory(url);
        of(view).getWebViewClient().onPageStarted(page, url, null);
        of(view).getWebViewClient().onPageFinished(page, url);
    }

    /** The user taps a link to url: the web view asks its client first. */
    public static boolean tap(WebView view, String url) {
        // The client's answer is passed back: true means the app took the link, and the page does
        // not load it.
        return of(view).getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) view.getView(), url);
    }

    /** Runs the main looper until done holds (replies of the stand-in come from a worker thread). */
    public static void waitFor(BooleanSupplier done) {
        // At most 200 rounds of one frame plus a 50 ms sleep, about ten seconds, before the final
        // assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked so that callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
