/*
 * Checks that the JSConnector registered as imagefinder on a LightAppPlayer page answers for that
 * page alone, even while a NewLightAppPlayer has a page of its own open. The bridge returns the
 * user id as JSON only on the app's own host. It stores the first-image address in the
 * PlayerFragment and runs the share callback as a javascript: address on its own page. PageWebView
 * shadows both web views and records the scripts they run in lastScript.
 */
package com.talravo.lightapp.ui.player;

import static com.talravo.lightapp.ui.player.PageWebView.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.LightApp;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page bridge (window.imagefinder), each page answered by its own player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class JSConnectorTest {

    @Before
    public void startServer() {
        PageWebView.start();
    }

    @Test
    public void aLightAppPageGetsItsUserDataAndItsShareCallbackWhileAWebPageIsOpenToo() throws Exception {
        LightApp app = new LightApp();
        app.appId = "1";
        app.appName = "美食地图";
        app.appUrl = BASE + "/app/1.html";
        LightAppPlayer player = LightAppPlayerTest.open(new Intent().putExtra("app", app));
        // The first fragment's web view holds the app page, and visit moves it to the app's
        // address so the bridge sees an app page.
        WebView appPage = player.playerFragments.get(0).getWebView();
        PageWebView.visit(appPage, app.appUrl);
        // A web page player opened afterwards has a bridge of its own.
        NewLightAppPlayer web = Robolectric.buildActivity(NewLightAppPlayer.class,
                new Intent(RuntimeEnvironment.getApplication(), NewLightAppPlayer.class).putExtra("url", BASE + "/app/19.html")).setup().get();
        PageWebView.visit(web.webView, BASE + "/app/19.html");
        // Scripts run while the pages loaded, such as the first-image lookup, are cleared so that
        // the checks below see only the share callback.
        PageWebView.of(appPage).lastScript = null;
        PageWebView.of(web.webView).lastScript = null;

        JSConnector bridge = (JSConnector) PageWebView.of(appPage).getJavascriptInterface("imagefinder");
        // userInfo is static on MyApplication, so the uid set here is the one the bridge
        // serializes.
        MyApplication.userInfo.uid = "10001";
        assertEquals("{\"uid\":\"10001\"}", bridge.onUserData(""));

        bridge.onFristImage(BASE + "/img/app1.png");
        bridge.onShared("shareDone()");
        // The share flow ends by loading javascript: plus the callback and a semicolon on the
        // calling page. That arrives through the main looper, so waitFor polls for it.
        PageWebView.waitFor(() -> "javascript:shareDone();".equals(PageWebView.of(appPage).lastScript));
        // shareImageUrl is private, so reflection reads it to confirm the image went to the app
        // page's own fragment.
        Field shareImage = PlayerFragment.class.getDeclaredField("shareImageUrl");
        shareImage.setAccessible(true);
        assertEquals(BASE + "/img/app1.png", shareImage.get(player.playerFragments.get(0)));
        // The web page player's view ran nothing, which shows that each bridge is tied to its own
        // player.
        assertNull(PageWebView.of(web.webView).lastScript);

        // A page of another site gets no user data.
        PageWebView.visit(appPage, "http://other.example/page.html");
        // The same bridge on a page of a different host returns an empty string instead of the
        // uid.
        assertEquals("", bridge.onUserData(""));
    }
}
