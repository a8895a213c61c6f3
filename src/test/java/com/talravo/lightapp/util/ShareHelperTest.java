/*
 * Checks sharing from the player's button and from ShareHelper, through the OnekeyShare class in
 * stubs. Each share starts a system chooser, and sharedText reads the text out of the intent
 * wrapped inside it. Results come back as messages to a handler on the main looper, which appends
 * each msg.what to results. The tests call PageWebView.idle before reading results, so the posted
 * reports have been delivered.
 */
package com.talravo.lightapp.util;

import static com.talravo.lightapp.ui.player.PageWebView.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.player.PageWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sharing an app, a link and a monkey image through the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class ShareHelperTest {

    private final List<Integer> results = new ArrayList<Integer>();
    /**
     * Records only msg.what, in order of arrival, so the tests can check both the count and the
     * last code.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(msg.what);
        }
    };

    private static String sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT, and the shared text is on
        // that inner intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void thePlayersShareButtonSharesTheAppWithThePageAddress() {
        // Started before the player is built, then idled, so the page has loaded before the share
        // click.
        PageWebView.start();
        LightApp app = new LightApp();
        app.appId = "5";
        app.appName = "天气预报";
        app.appIcon = BASE + "/img/app5.png";
        app.appUrl = BASE + "/app/5.html";
        app.intro = "未来七天天气早知道";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightAppPlayer.class).putExtra("app", app);
        LightAppPlayer player = Robolectric.buildActivity(LightAppPlayer.class, intent).setup().get();
        PageWebView.idle();

        player.findViewById(R.id.player_share).performClick();
        // The page address is Uri-encoded inside the query, so the raw BASE address would not
        // match.
        assertTrue(sharedText(player).contains("index.php?id=5&page_url=" + Uri.encode(BASE + "/app/5.html") + "&client=android"));
    }

    @Test
    public void linksReportSuccessAndErrorsAndMonkeyImagesAreCopiedForSharing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.shareLink(activity, "标题", "正文", "http://page.example/a?b=1", null, handler);
        // Text and link are joined by one space. The title goes into EXTRA_SUBJECT, not into the
        // text.
        assertEquals("正文 http://page.example/a?b=1", sharedText(activity));
        PageWebView.idle();
        // The success report is posted to the main looper, so it arrives in results only after the
        // idle.
        assertEquals(333, (int) results.get(0));

        // Each listener's onError posts one message, so together with the link's report there are
        // four, and the last one is 222.
        new ShareResultListener(activity, handler).onError(null, 9, new Exception());
        new PlainShareListener(activity, handler).onError(null, 9, new Exception());
        new LoggingShareListener(activity, handler).onError(null, 9, new Exception());
        PageWebView.idle();
        assertEquals(4, results.size());
        assertEquals(222, (int) results.get(3));

        ShareHelper.shareMonkeyImage(activity, "齐天大圣", 5, handler);
        assertEquals("齐天大圣 http://x.eqxiu.com/s/al3haWHR", sharedText(activity));
        // Sharing the monkey image also leaves a copy of it under .Manman/MMShareimage on external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".Manman/MMShareimage/share_monkey_king.png").exists());
    }
}
