/*
 * Exercises NewLightAppPlayer, which plays one web address given in the url extra. The first test
 * opens it as a push does and shares the bare address. It then follows a tel: link after a touch,
 * keeps back inside the page after two script moves, and starts SplashActivity once the player is
 * destroyed. The second test opens it with share text and checks that the share callback runs on
 * the page. It also checks that the escaped line break in the text is turned into a real one
 * before the address is appended.
 */
package com.talravo.lightapp.ui.player;

import static com.talravo.lightapp.ui.player.PageWebView.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talravo.lightapp.R;
import com.talravo.lightapp.ui.entry.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The web page player, opened with url (and text) by push, actions and cinemas. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class NewLightAppPlayerTest {

    @Before
    public void startServer() {
        PageWebView.start();
    }

    @Test
    public void pushPageSharesWithoutTextAndBackStepsBackAfterASchemeLink() {
        // As PushNotifier opens it: url and from_notify, no text.
        String url = BASE + "/app/19.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLightAppPlayer.class)
                .putExtra("url", url).putExtra("from_notify", 1);
        ActivityController<NewLightAppPlayer> controller = Robolectric.buildActivity(NewLightAppPlayer.class, intent).setup();
        NewLightAppPlayer player = controller.get();
        // Setup alone loads the url extra, before any visit.
        assertEquals(url, player.webView.getUrl());
        // Finishing the page by hand gives the player its first history entry.
        PageWebView.visit(player.webView, url);

        player.findViewById(R.id.player_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // With no text extra, the shared text is the address alone. The chooser wraps the send
        // intent as its EXTRA_INTENT.
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The user touches the page, taps a phone link, then the page moves on by script twice.
        player.onTouch(player.webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(PageWebView.tap(player.webView, "tel:10086"));
        assertEquals("tel:10086", shadowOf(player).getNextStartedActivity().getDataString());
        PageWebView.visit(player.webView, BASE + "/app/20.html");
        PageWebView.visit(player.webView, BASE + "/app/21.html");
        // With page history behind it, back is consumed and the player stays open.
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(player.isFinishing());

        player.findViewById(R.id.player_exit).performClick();
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        // For a player opened from a notification, tearing the activity down starts
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void actionPageSharesItsTextAndRunsThePageCallbackOnSuccess() {
        // As ActionDetailActivity opens it: url and the action's text.
        String url = BASE + "/app/13.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLightAppPlayer.class)
                .putExtra("url", url).putExtra("text", "合并数字\\r\\n挑战高分");
        NewLightAppPlayer player = Robolectric.buildActivity(NewLightAppPlayer.class, intent).setup().get();
        PageWebView.visit(player.webView, url);

        JSConnector bridge = (JSConnector) PageWebView.of(player.webView).getJavascriptInterface("imagefinder");
        bridge.onShared("shared()");
        // onShared starts the share, and once it succeeds the page is asked to run
        // javascript:shared();, which arrives through the looper.
        PageWebView.waitFor(() -> "javascript:shared();".equals(PageWebView.of(player.webView).lastScript));
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals("合并数字\r\n挑战高分 " + url,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
