/*
 * Full-screen activity that loads the intent's URL in a WebView behind a menu of back, exit,
 * refresh, share and browser buttons. PlayerWebViewClient sends every page start, request and
 * finish through WebBlocker and records clicked links in history. After each page finishes, it
 * asks the page for its first image so sharing can use it as shareIconUrl. goBack depends on
 * previousUrl, touchState and history, which touches, link clicks and page loads keep updating.
 * Page script reaches the activity through JSConnector, registered as imagefinder, to fetch user
 * data and trigger sharing.
 */
package com.talravo.lightapp.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.cache.WebBlocker;
import com.talravo.lightapp.ui.entry.SplashActivity;
import com.talravo.lightapp.ui.others.CreditMarketActivity;
import com.talravo.lightapp.util.ShareHelper;
import com.talravo.lightapp.util.UserSafeUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewLightAppPlayer extends android.support.v4.app.FragmentActivity implements View.OnClickListener,
        View.OnTouchListener, JSConnector.ImageListener {
    WebView webView;
    private PopupWindow popupWindow;
    private String pageUrl;
    private ImageView controlImage, popupBackground;
    private LinearLayout menuBar, exitButton, refreshButton, shareButton;
    private LinearLayout backButton, browserButton;
    private List<String> history = new ArrayList<String>();//当前网页点击历史记录
    private List<String> pendingUrls = new ArrayList<String>();
    /**
     * Only ever moves from 0 to 1, on the first touch-down. After that, goBack stops copying the
     * latest history entry into previousUrl.
     */
    private int touchState = 0;// 0 无点击 1 点击
    private ProgressBar progressBar;
    private PlayerChromeClient chromeClient;
    private Handler handler = new NewPlayerHandler(this);
    private JSConnector jsConnector;
    /**
     * Marks the page where back navigation stops. goBack refuses to go back while this is empty or
     * equals the current page.
     */
    private String previousUrl = "";
    private String launchUrl;
    private SharedPreferences prefs = null;
    private Boolean flag = false;
    /**
     * Default share icon, replaced by the first image URL a finished page reports through
     * onImageFound.
     */
    private String shareIconUrl = "http://pp.myapp.com/ma_icon/0/icon_12095650_1447061171/96";
    /**
     * Last non-empty callback name received from the page through getUserData or share. An empty
     * argument leaves it unchanged.
     */
    String jsCallback="";//分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_light_app_player);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Intent launchIntent = getIntent();
        // The activity closes early when there is no usable URL. launchUrl must be non-empty
        // because the web client and goBack call launchUrl.equals.
        if (launchIntent == null) {
            finish();
            return;
        }
        prefs = MyApplication.appContext.getSharedPreferences(
                "lightapp_dialog_state", Context.MODE_PRIVATE);

        launchUrl = launchIntent.getStringExtra("url");
        if (launchUrl == null || launchUrl.equals("")) {
            finish();
            return;
        }
        // Initialised before any page loads, since the web client queries WebBlocker on every page
        // start, request and finish.
        WebBlocker.getInstance(MyApplication.appContext).init();
        controlImage = (ImageView) findViewById(R.id.player_control_image);
        menuBar = (LinearLayout) findViewById(R.id.player_menu_bar_linear);
        exitButton = (LinearLayout) findViewById(R.id.player_exit);
        backButton = (LinearLayout) findViewById(R.id.player_back);
        refreshButton = (LinearLayout) findViewById(R.id.player_refresh);
        shareButton = (LinearLayout) findViewById(R.id.player_share);
        browserButton = (LinearLayout) findViewById(R.id.player_browser);
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        popupBackground = (ImageView) findViewById(R.id.cloud_app_pop_bg);
        browserButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        progressBar.setProgress(0);

        webView = (WebView) findViewById(R.id.player_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String dbPath = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dbPath);
        settings.setAppCacheEnabled(true);
        String cachePath = getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cachePath);
        // App cache capped at 1024 * 1024 * 10 = 10,485,760 bytes in a private app directory. The
        // database directory is also reused for geolocation data below.
        settings.setAppCacheMaxSize(1024 * 1024 * 10);

        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dbPath);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        jsConnector = new JSConnector(NewLightAppPlayer.this);
        jsConnector.setOnGetImageListener(this);
        // The name imagefinder matches what the injected first-image script calls. This activity
        // is the listener for image, user-data and share callbacks.
        webView.addJavascriptInterface(jsConnector, "imagefinder");

        webView.setWebViewClient(new PlayerWebViewClient());
        // No PlayerFragment is passed, so the chrome client only drives the progress bar and skips
        // its own page-rule pass.
        chromeClient = new PlayerChromeClient(webView, progressBar, null);
        webView.setWebChromeClient(chromeClient);

        // onTouch always returns false, so the WebView still receives every touch.
        webView.setOnTouchListener(this);
        webView.loadUrl(launchUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Any exception from the superclass is swallowed rather than propagated out of the
            // activity.
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.c.a.b_2.a("NewLightAppPlayer");
        com.c.a.b_2.b(this);
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.c.a.b_2.b("NewLightAppPlayer");
        com.c.a.b_2.a(this);
        webView.onPause();
    }

    private boolean handleCustomScheme(String url) {
        boolean bResult = false;
        if (url.equals("manman://shop")) {
            Intent intent = new Intent(NewLightAppPlayer.this,
                    CreditMarketActivity.class);
            startActivity(intent);
            bResult = true;
        }
        return bResult;
    }

    class PlayerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A start for the shop link opens the market and skips recording pageUrl, applying
            // rules and the superclass call.
            if (!handleCustomScheme(url)) {
                // pageUrl is the page against which later request interception and buildUserData
                // are judged.
                pageUrl = url;
                WebBlocker.getInstance(MyApplication.appContext)
                        .applyPageRules(view, pageUrl);
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(
                WebView view, WebResourceRequest request) {
            // Both overloads pass the current pageUrl and the requested URL to WebBlocker. A null
            // response lets the WebView fetch the resource itself.
            return WebBlocker.getInstance(MyApplication.appContext).interceptRequest(
                    view, pageUrl, request.getUrl().toString());
        }

        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebBlocker.getInstance(MyApplication.appContext).interceptRequest(
                    view, pageUrl, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always true, so the WebView never navigates on its own. Every non-shop URL is either
            // opened by UrlSchemeLauncher or loaded explicitly.
            boolean bHandler = true;
            if (!handleCustomScheme(url)) {
                // Links handed to other apps are recorded too, which is why goBack pops entries
                // that do not start with http.
                history.add(url);// 历史记录中添加url
                if (!UrlSchemeLauncher.openScheme(NewLightAppPlayer.this, url)
                        ) {
                    // 否则使用WebView打开
                    view.loadUrl(url);
                }
            }
            return bHandler;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebBlocker.getInstance(MyApplication.appContext).applyPageRules(view,
                    url);
            super.onPageFinished(view, url);
            // Records the first finished page other than launchUrl as previousUrl, once only. For
            // example, launch a.html redirecting to b.html sets previousUrl to b.html, and back
            // from b.html then finishes instead of returning to a.html.
            if (!launchUrl.equals(url) && previousUrl.equals("")) {
                previousUrl = url;
            }
            // Runs on every finished page, so shareIconUrl follows the most recently loaded page
            // that has an img.
            requestFirstImage();
        }


        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Returns true when it consumed the back action, either by closing the popup or by navigating
     * the WebView back. False tells callers to finish or fall through to default key handling.
     */
    private boolean goBack() {
        // Until the first touch, previousUrl follows the most recently clicked URL.
        if (touchState == 0 && history.size() > 0) {
            previousUrl = history.get(history.size() - 1);
        }

        // An open popup is closed first, and that alone consumes the back action.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupBackground.setVisibility(View.GONE);
            popupWindow = null;
            return true;
        }
        if (webView.getUrl() != null) {
            String currentUrl = webView.getUrl();
            // Goes back only when the WebView has a previous entry and a stop page is recorded.
            // The current page must also be neither launchUrl nor that stop page.
            if (webView.canGoBackOrForward(-1) && !launchUrl.equals(currentUrl)
                    && !previousUrl.equals(currentUrl)
                    && !previousUrl.equals("")) {
                // Pops trailing entries that do not start with http, stepping the WebView back
                // once per popped entry. It then takes one final step back, leaving the http entry
                // itself in history.
                while (history.size() > 0 && !history.get(history.size() - 1).substring(0, 4)
                        .equals("http")) {
                    webView.goBack();
                    if (history.size() > 0) {
                        history.remove(history.size() - 1);
                    }
                }
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_back:
                // Back finishes the activity when goBack had nothing to consume.
                if (!goBack())
                    finish();
                break;
            case R.id.player_exit:
                finish();
                break;
            case R.id.player_refresh:
                webView.reload();
                break;
            case R.id.player_share:
                // Reuses the last callback name the page supplied, so jsCallback stays unchanged.
                share(jsCallback);
                break;
            case R.id.player_browser:
                openInBrowser();
                break;
        }
    }

    /**
     * Opens launchUrl, not the current page, in an external viewer. Failures such as no matching
     * app are swallowed.
     */
    private void openInBrowser() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(launchUrl));
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    final void share(String callback) {
        // An empty callback keeps the previously stored one.
        if (!callback.equals("")) {
            jsCallback = callback;
        }
        String text = getIntent().getStringExtra("text");
        if(webView != null){
            if(handler != null){
                // Optional intent text has the literal four characters \r\n replaced with a real
                // line break; "a\r\nb" becomes two lines. The current title, launchUrl and
                // shareIconUrl go to ShareHelper along with handler.
                ShareHelper.shareLink(this, webView.getTitle(),
                        text == null ? null : text.replace("\\r\\n", "\r\n"),
                        launchUrl, shareIconUrl, handler);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when goBack acted; otherwise default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && goBack())
            return true;
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 100, answers the chrome client's pending upload callback with the
        // chosen Uri. It passes null when the result is not OK or carries no data.
        if (requestCode == 100) {
            Uri uri = null;
            ValueCallback<Uri> uploadCallback = this.chromeClient
                    .getUploadCallback();
            if (uploadCallback != null) {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }
                uploadCallback.onReceiveValue(uri);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // On the first touch-down only, snapshots the latest history entry into
                // previousUrl and sets touchState to 1. This freezes the value goBack compares
                // against.
                if (touchState == 0) {
                    touchState++;
                    if (history.size() > 0) {
                        previousUrl = history.get(history.size() - 1);
                    }
                }
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity without being consumed by a view close an open popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // WebView destruction and the collection request are wrapped, so any throwable cannot stop
        // the rest of teardown.
        try {
            webView.destroy();
            Runtime.getRuntime().gc();
        } catch (Throwable throwable) {
        }

        // 是否是来自通知栏
        int from_notify = getIntent().getIntExtra("from_notify", 0);
        // When opened with from_notify set to 1, SplashActivity is started with index 5 as the
        // player closes.
        if (from_notify == 1) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("index", 5);
            startActivity(intent);
        }

        super.onDestroy();
    }

    public void requestFirstImage() {
        jsConnector.getFristImageUrl(webView, this);
    }

    @Override
    public void onImageFound(String url) {
        // Ignores empty results and the "default" marker sent for pages without images, keeping
        // the previous shareIconUrl.
        if (!TextUtils.isEmpty(url) && !"default".equals(url)) {
            shareIconUrl = url;
        }
    }

    @Override
    public String getUserData(String callback) {
        // Reached from script through onUserData. It stores a non-empty callback name for later
        // shares and returns the data string synchronously to the page.
        if (!callback.equals("")) {
            jsCallback = callback;
        }

        return buildUserData();
    }

    @Override
    public void onShared2(String callback) {
        // Defers the share work to handler via DelayedLoadTask rather than running it on the
        // calling thread.
        handler.post(new DelayedLoadTask(this, callback));
    }

    /**
     * 将需要的数据返回给网页
     */
    public String buildUserData() {
        // Stays empty unless pageUrl passes UserSafeUtils.isKnownUrl. Otherwise it holds a map
        // with only uid, converted by UserSafeUtils.toJsonString.
        String data = "";
        if (webView != null && UserSafeUtils.isKnownUrl(this.pageUrl)) {
            HashMap attrs = new HashMap();
            attrs.put("uid", MyApplication.userInfo.uid);
            data = UserSafeUtils.toJsonString(attrs);
        }
        return data;
    }
}
