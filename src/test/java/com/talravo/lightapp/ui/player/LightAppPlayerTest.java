/*
 * Robolectric tests of LightAppPlayer with PageWebView installed as a shadow. Before each test
 * PageWebView's server starts. Each test opens the player through open(), then drives the first
 * fragment's WebView with PageWebView.visit and tap, advancing the main looper for delayed work.
 * The tests cover an appid start, recommendations after leaving the first page, the back key
 * walking taskStack before finishing, the recommend pager and strip, a landscape app opened from a
 * list, add-to-desktop, and scheme links handed to other activities.
 */
package com.talravo.lightapp.ui.player;

import static com.talravo.lightapp.ui.player.PageWebView.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.ui.others.CreditMarketActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The light-app player, opened as the desktop and shortcuts (appid) and the lists (app) open it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class LightAppPlayerTest {

    @Before
    public void startServer() {
        PageWebView.start();
    }

    /**
     * Copies the given extras onto an explicit player intent. Setup runs create, start and resume;
     * PageWebView.idle then lets pending page loads settle before a test reads the WebView.
     */
    static LightAppPlayer open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightAppPlayer.class).putExtras(extras);
        LightAppPlayer player = Robolectric.buildActivity(LightAppPlayer.class, intent).setup().get();
        PageWebView.idle();
        return player;
    }

    @Test
    public void appidPlaysTheVisitPageAsksRecommendationsAndBackWalksTheHistory() {
        LightAppPlayer player = open(new Intent().putExtra("appid", "1").putExtra("play_from", "desktop"));
        WebView web = player.playerFragments.get(0).getWebView();
        String start = BASE + "/LightAppSystem/main/VisitLgtUrl.jsp?id=1";
        assertEquals(start, web.getUrl());
        // Moves the main looper clock 3 s ahead so work posted with a delay during the first load
        // runs; the first-load cover is then gone.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, player.findViewById(R.id.light_player_first_load_rl).getVisibility());
        // A file chooser's answer (request 100) finds no chooser client and leaves the page as it is.
        player.onActivityResult(100, Activity.RESULT_CANCELED, null);

        // Leaving the first page: 3 s later the page's address goes to request 107.
        PageWebView.visit(web, start);
        // The first visit records the start page and the second leaves it; that page change is
        // what asks for recommendations.
        PageWebView.visit(web, BASE + "/app/2.html");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // recommendData is filled from the reply, so the test polls for it instead of reading it
        // straight after the looper step.
        PageWebView.waitFor(() -> player.recommendData != null);
        assertEquals(1, player.recommendData.group);
        assertFalse(player.recommendData.recommendLightAp.isEmpty());

        // A further page is recorded on the app stack; back steps to the page before it.
        PageWebView.visit(web, BASE + "/app/3.html");
        PageWebView.idle();
        // One entry on the stack after the third page is enough for back to return to 2.html; the
        // back that follows empties it again.
        assertEquals(1, player.taskStack.size());
        // onKeyDown returns true because the player handles back itself instead of finishing.
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(BASE + "/app/2.html", web.getUrl());
        assertEquals(0, player.taskStack.size());
        assertFalse(player.isFinishing());

        // Back on the first page left: the app stack is empty, the player closes.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }

    @Test
    public void leavingTheFirstPageShowsTheRecommendedAppsToSwipeBetween() {
        LightAppPlayer player = open(new Intent().putExtra("appid", "1"));
        WebView web = player.playerFragments.get(0).getWebView();
        PageWebView.visit(web, BASE + "/LightAppSystem/main/VisitLgtUrl.jsp?id=1");
        PageWebView.visit(web, BASE + "/app/2.html");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PageWebView.waitFor(() -> player.hasRecommend());

        // 107 answered: the page's own app leads, one pager page per recommended app.
        int apps = player.recommendData.recommendLightAp.size();
        assertTrue(apps > 1);
        assertEquals(BASE + "/app/2.html", player.recommendData.recommendLightAp.get(0).appUrl);
        assertEquals(apps, player.playerViewPager.getAdapter().getCount());
        // The button shows the pager's page count as text; with four recommended apps it reads
        // "4".
        assertEquals("" + apps, player.commandAppButton.getText().toString());

        // First time: the hint shows; once it goes, the command button opens the strip.
        assertTrue(player.hintPopup.isShowing());
        player.hintPopup.dismiss();
        assertEquals(View.VISIBLE, player.commandAppButton.getVisibility());
        player.commandAppButton.performClick();
        assertTrue(player.recomTabPopup.isShowing());
        ViewGroup strip = player.recomTabPopup.getContentView().findViewById(R.id.recommand_container);
        assertEquals(apps, strip.getChildCount());

        // Picking an app in the strip swipes the pager to it.
        strip.getChildAt(1).performClick();
        // 200 ms of looper time lets the pager's scroll to the picked page settle before the
        // current item is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, player.playerViewPager.getCurrentItem());
    }

    @Test
    public void appFromAListTurnsLandscapeAddsToDesktopAndHandsSchemesOn() {
        LightApp app = new LightApp();
        // 斗地主 is the shipped config.txt's landscape app.
        app.appId = "16";
        app.appName = "斗地主";
        app.appUrl = BASE + "/app/16.html";
        app.appIcon = BASE + "/img/app16.png";
        LightAppPlayer player = open(new Intent().putExtra("app", app).putExtra("play_from", "Recommend"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // The control button opens playerMenuPopup, whose add-to-desk item confirms with a toast.
        player.findViewById(R.id.player_control).performClick();
        player.playerMenuPopup.getContentView().findViewById(R.id.player_add_to_desk).performClick();
        assertEquals("已添加至收藏", ShadowToast.getTextOfLatestToast());

        WebView web = player.playerFragments.get(0).getWebView();
        assertTrue(PageWebView.tap(web, "manman://shop"));
        assertEquals(CreditMarketActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // A tel: link becomes an ACTION_VIEW intent carrying the same URI as its data.
        assertTrue(PageWebView.tap(web, "tel:10086"));
        Intent dial = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        player.findViewById(R.id.player_exit).performClick();
        assertTrue(player.isFinishing());
    }
}
