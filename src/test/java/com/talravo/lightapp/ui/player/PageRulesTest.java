/*
 * Opens LightAppPlayer with a GeneralItem, as a home news item does, and checks the page rules
 * when no rule files are present. The only script injected when the page finishes is the bridge's
 * first-image lookup. Neither the client's shouldInterceptRequest nor WebBlocker blocks a request,
 * since both return null. The chrome client's progress drives the fragment's progress bar, shown
 * at 40 and hidden at 100.
 */
package com.talravo.lightapp.ui.player;

import static com.talravo.lightapp.ui.player.PageWebView.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.GeneralItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.cache.WebBlocker;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The page rules run on every page start, finish, progress and request. No xfresh rule
 * files ship, so pages load unblocked and nothing fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class PageRulesTest {

    @Before
    public void startServer() {
        PageWebView.start();
    }

    @Test
    public void withoutRuleFilesPagesLoadUnblocked() {
        // A news item of the home page, as MainItemClickListener opens it.
        GeneralItem news = new GeneralItem();
        news.url = BASE + "/app/3.html";
        news.lightApp = new LightApp();
        news.lightApp.appId = "3";
        news.lightApp.appUrl = news.url;
        LightAppPlayer player = LightAppPlayerTest.open(new Intent().putExtra("GeneralApp", news).putExtra("play_from", "content"));
        PlayerFragment page = player.playerFragments.get(0);
        WebView web = page.getWebView();
        // getView returns the platform web view, which is the type the client callbacks take.
        android.webkit.WebView view = (android.webkit.WebView) web.getView();
        assertEquals(news.url, web.getUrl());

        PageWebView.visit(web, news.url);
        // The only script run is the bridge's first-image lookup: no CSS or element rules.
        assertTrue(PageWebView.of(web).lastScript.contains("window.imagefinder.onFristImage"));
        // A null response tells the web view to load the request as usual.
        assertNull(PageWebView.of(web).getWebViewClient().shouldInterceptRequest(view, BASE + "/img/app3.png"));
        // WebBlocker is asked directly with the page and a script address, and null means it lets
        // that request through too.
        assertNull(WebBlocker.getInstance(RuntimeEnvironment.getApplication()).interceptRequest(web, news.url, BASE + "/ad.js"));

        ProgressBar progress = (ProgressBar) page.getView().findViewById(R.id.update_progress);
        PageWebView.of(web).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        PageWebView.of(web).getWebChromeClient().onProgressChanged(view, 100);
        // At 100 the page is done, so the bar is hidden; below that it shows the value.
        assertEquals(View.GONE, progress.getVisibility());
    }
}
