package com.talravo.lightapp.ui.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.config.ConfigManager;
import com.talravo.lightapp.bean.GeneralItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.LightAppTaskObject;
import com.talravo.lightapp.cache.WebBlocker;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.data.db.LightAppDao;
import com.talravo.lightapp.ui.others.CreditMarketActivity;
import com.talravo.lightapp.ui.widget.PlayerViewPager;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.ShareHelper;
import com.talravo.lightapp.util.UserSafeUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts one light app page in a web view inside the player pager. It keeps the page history, sends
 * navigation messages to the activity handler, and answers the script bridge for images, sharing
 * and user data.
 */
public class PlayerFragment extends android.support.v4.app.Fragment implements View.OnTouchListener, JSConnector.ImageListener {

    private boolean isAds;
    private boolean selected;
    private LightApp overrideApp;
    private LightApp lightApp;
    private GeneralItem generalItem;
    private String appId;
    
    private ImageView appIconView = null;
    private TextView appNameView = null;

    private int touchCount = 0;
    private int position;
    String url;
    private String currentUrl;
    private String lastPageUrl = "";
    String jsCallback;
    String jsCallbackPageUrl;
    /**
     * Fallback share thumbnail. onImageFound replaces it when the page reports a usable image.
     */
    private String shareImageUrl = "http://pp.myapp.com/ma_icon/0/icon_12095650_1447061171/96";

    WebView webView;
    private Handler activityHandler;
    private Handler toastHandler = new CommandToastHandler(this);
    private Handler shareHandler = new ShareResultHandler(this);

    LinearLayout commandToastLayout;
    private ProgressBar progressBar;
    private PlayerChromeClient chromeClient;

    private ViewPagerProvider pagerProvider;
    private JSConnector jsConnector;
    private boolean hasX5 = false;
    /**
     * Copy of the web view's back/forward URLs, rebuilt on every finished page.
     */
    private ArrayList<String> history = new ArrayList<String>();

    Animation toastAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isAds = getArguments().getBoolean("isads", false);
    }

    /**
     * Picks the app and start URL, then builds the web view. overrideApp wins outright. Otherwise
     * an app id beats the GeneralApp item, and the "app" argument is used only when neither gave
     * an app.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_light_app, container, false);
        Bundle bundle = getArguments();
        
        appId = bundle.getString("appid");
        generalItem = (GeneralItem) bundle.getSerializable("GeneralApp");
        if (overrideApp == null) {
            if (generalItem != null) {
                url = generalItem.url;
                lightApp = generalItem.lightApp;
            }
            // An app id replaces whatever the GeneralApp item set. If the id is not in the
            // database, a visit URL is built from it and wrapped in a bare LightApp, so lightApp
            // is never null on this path.
            if (!TextUtils.isEmpty(appId)) {
                lightApp = DbAccess.getApp(appId);
                if (lightApp != null) {
                    url = lightApp.appUrl;
                } else {
                    url = String.format(
                            ConfigManager.serverUrl("http://webapi.player.example/LightAppSystem/main/VisitLgtUrl.jsp?id=%s"),
                            appId);
                    lightApp = new LightApp();
                    lightApp.appId = appId;
                    lightApp.appUrl = url;
                }
            }
            // lightApp must be non-null after this point, because initWebView reads
            // lightApp.appId.
            if (lightApp == null) {
                lightApp = (LightApp) bundle.getSerializable("app");
                if (lightApp != null) {
                    url = lightApp.appUrl;
                }
            }
        } else {
            lightApp = overrideApp;
            url = lightApp.appUrl;
        }
        initWebView();
        return rootView;
    }
    private View rootView;

    private void initWebView() {
        // Initialized before the first load, because the client below consults the blocker for
        // every page and request.
        WebBlocker.getInstance(MyApplication.appContext).init();
        webView = (WebView) rootView.findViewById(R.id.player_webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.update_progress);
        appIconView = (ImageView) rootView.findViewById(R.id.command_toast_icon);
        appNameView = (TextView) rootView.findViewById(R.id.command_toast_name);
        
        commandToastLayout = (LinearLayout) rootView.findViewById(R.id.command_toast_linear);
        progressBar.setProgress(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database and geolocation data share one private app directory.
        String databasePath = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);

        webView.getSettings().setAppCacheEnabled(true);
        String appCachePath = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(appCachePath);
        // 10 * 1024 * 1024 = 10 MiB cap for the app cache.
        webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(databasePath);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        jsConnector = new JSConnector(getActivity());
        jsConnector.setOnGetImageListener(this);
        webView.addJavascriptInterface(jsConnector, "imagefinder");

        webView.setWebViewClient(new PlayerWebViewClient());
        chromeClient = new PlayerChromeClient(webView, progressBar, this);
        webView.setWebChromeClient(chromeClient);

        webView.setOnTouchListener(this);
        webView.loadUrl(url);
        hasX5 = webView.getX5WebViewExtension() != null;

        // Only apps with an id are recorded as viewed.
        if (!TextUtils.isEmpty(lightApp.appId)) {
            LightAppDao.recordAppView(lightApp);
        }
        // Needs the icon and name views bound above.
        showCommandToast();

    }

    /**
     * Runs page events through WebBlocker and drives the activity's timed messages from
     * navigation.
     */
    class PlayerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // The shop scheme opens CreditMarketActivity and skips URL tracking and page rules.
            if (handleCustomScheme(s)) {
                return;
            }
            // Later sub-requests and the user-data check are attributed to this page.
            currentUrl = s;
            WebBlocker.getInstance(MyApplication.appContext).applyPageRules(webView, s);
            super.onPageStarted(webView, s, bitmap);
        }



        /**
         * Both overloads go to the same blocker call, keyed on the page that started last.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            return WebBlocker.getInstance(MyApplication.appContext).interceptRequest(webView, currentUrl, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            return WebBlocker.getInstance(MyApplication.appContext).interceptRequest(webView, currentUrl, s);
        }

        /**
         * Checks run in order: in-app scheme, then external schemes through UrlSchemeLauncher.
         * Only http and https are loaded in this view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            if (handleCustomScheme(s)) {
                return true;
            }
            if (UrlSchemeLauncher.openScheme(getActivity(), s)) {
                return true;
            }
            if (s.startsWith("http://") || s.startsWith("https://")) {
                webView.loadUrl(s);
            }

            return false;

        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            WebBlocker.getInstance(MyApplication.appContext).applyPageRules(webView, s);
            WebBackForwardList clonedList = PlayerFragment.this.webView.copyBackForwardList();
            int len = clonedList.getSize();
            history.clear();
            for (int i = 0; i < len; i++) {
                history.add(clonedList.getItemAtIndex(i).getUrl());
            }
            super.onPageFinished(webView, s);
            // First navigation away from the start URL: history has more than one entry and
            // lastPageUrl is still empty. That page is recorded and the 3 s timed message starts.
            ViewPager shownPager = pagerProvider != null ? pagerProvider.getViewPager() : null;
            if (activityHandler != null && (shownPager == null || position == shownPager.getCurrentItem())
                    && !url.equals(s) && lastPageUrl.equals("") && history.size() > 1) {
                lastPageUrl = s;
                // 如果没发不是第一个 url，立即计时
                scheduleTimedMessage();
            }
            // Only the pager's current page reacts. Moving to yet another page clears every queued
            // what=8, sends what=110 and restarts the timer.
            if (shownPager != null && position == shownPager.getCurrentItem()) {
                if (activityHandler != null) {
                    if (!url.equals(s) && !s.equals(lastPageUrl) && history.size() > 1) {
                        while (activityHandler.hasMessages(8)) {
                            activityHandler.removeMessages(8);
                        }
                        // 如果有用户自主的操作，且不是第一个地址，也立即计时
                        sendTaskMessage();
                        scheduleTimedMessage();
                    }
                }
            }
            // Asked after every load so the share thumbnail follows the current page.
            requestFirstImageUrl();
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s2) {
            super.onReceivedError(view, i, s, s2);
        }
    }

    /**
     * Acts only on the first ACTION_DOWN, since touchCount is never reset here. It marks the
     * newest history entry as lastPageUrl and sends what=112. Returns false so the web view still
     * gets the touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (touchCount == 0) {
                    touchCount++;
                    if (history.size() > 0) {
                        if (activityHandler != null) {
                            // The newest entry must be at least 4 characters long. The "http"
                            // prefix also matches https.
                            if (history.get(history.size() - 1).substring(0, 4).equals("http")) {
                                lastPageUrl = history.get(history.size() - 1);
                                Message msg = new Message();
                                msg.what = 112;
                                activityHandler.sendMessage(msg);
                            }
                        }
                    }
                }
                break;
            }
        }
        return false;
    }

    public WebView getWebView() {

        return webView;
    }

    public String getLastPageUrl() {
        return lastPageUrl;
    }

    public ArrayList<String> getHistory() {
        return history;
    }

    public String getUrl2() {
        return url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOverrideApp(LightApp lightApp) {
        this.overrideApp = lightApp;
    }

    /**
     * Shows another app on this page: it becomes the override app and its start URL is loaded.
     */
    public void replaceApp(LightApp app) {
        overrideApp = app;
        lightApp = app;
        url = app.appUrl;
        webView.loadUrl(url);
        showCommandToast();
    }

    public LightApp getApp() {
        if (overrideApp != null) {
            return overrideApp;
        }
        if (lightApp != null) {
            return lightApp;
        }

        return null;
    }

    public void setLastPageUrl(String lastPageUrl) {
        this.lastPageUrl = lastPageUrl;
    }

    public int getPosition() {
        if (position != 0) {
            return position;
        }

        return 0;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    private boolean handleCustomScheme(String url) {
        if (url.equals("manman://shop")) {
            startActivity(new Intent(getActivity(), CreditMarketActivity.class));
            return true;
        }
        return false;
    }

    public void setPagerProvider(ViewPagerProvider provider) {
        pagerProvider = provider;
    }

    public void setActivityHandler(Handler handler) {
        activityHandler = handler;
    }

    /**
     * Requires activityHandler; the only caller checks it first.
     */
    private void sendTaskMessage() {
        LightAppTaskObject task = new LightAppTaskObject();
        task.lightApp = lightApp;
        Message msg = new Message();
        msg.what = 110;
        msg.arg1 = position;
        activityHandler.sendMessage(msg);
    }

    /**
     * Locks the pager, then posts what=8 with the app and position after 3000 ms. activityHandler
     * must already be set.
     */
    private void scheduleTimedMessage() {
        lockPagerAndHideToolbar();
        Message msg = new Message();
        msg.what = 8;
        msg.obj = lightApp;
        msg.arg1 = position;
        activityHandler.sendMessageDelayed(msg, 3000);
    }

    private void lockPagerAndHideToolbar() {
        if (pagerProvider != null) {
            PlayerViewPager pager = (PlayerViewPager) pagerProvider.getViewPager();
            pager.setCurrentItem(pager.getCurrentItem());
            pager.setScrollable(false);
        }

        // The host must be a LightAppPlayer, or this cast throws.
        LightAppPlayer context = (LightAppPlayer) getActivity();
        if (context != null) {
            context.getCommandButton().setVisibility(View.GONE);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Shows the override app's icon and name if there is one, else lightApp's. Selected pages get
     * what=1 after 300 ms, which shows the toast. Others get what=2 after 700 ms, which fades it.
     */
    public void showCommandToast() {

        if (overrideApp == null) {

            ImageUtils.display(lightApp.appIcon, appIconView);
            appNameView.setText(lightApp.appName);

        } else {
            ImageUtils.display(overrideApp.appIcon, appIconView);
            appNameView.setText(overrideApp.appName);
        }

        if (selected) {
            Message msg = new Message();
            msg.what = 1;
            toastHandler.sendMessageDelayed(msg, 300);
        } else {
            Message msg = new Message();
            msg.what = 2;
            toastHandler.sendMessageDelayed(msg, 700);
        }
    }

    /**
     * An empty callback keeps the previous one. A new one is tied to the current page, so
     * ShareResultHandler runs it only on the same origin. callback must not be null.
     */
    void share(String callback) {
        if (!callback.equals("")) {
            jsCallback = callback;
            jsCallbackPageUrl = currentUrl;
        }
        ShareHelper.shareLink(getActivity(), this.webView.getTitle(), this.lightApp.getIntro(), url, shareImageUrl, shareHandler);
    }

    @Override
    public void onImageFound(String str) {
        // An empty or "default" report keeps the previous thumbnail.
        if (TextUtils.isEmpty(str) || "default".equals(str)) {
            return;
        }
        shareImageUrl = str;
    }

    @Override
    public String getUserData(String callbackFunctionName) {
        // Same callback rule as share.
        if (!callbackFunctionName.equals("")) {
            jsCallback = callbackFunctionName;
            jsCallbackPageUrl = currentUrl;
        }
        return buildUidParams();
    }

    @Override
    public void onShared2(String callbackFunctionName) {
        // Posted so share runs on the thread that owns shareHandler, not on the bridge's calling
        // thread.
        shareHandler.post(new ShareRunnable(this, callbackFunctionName));
    }

    /**
     * Returns "" unless the web view exists and currentUrl passes UserSafeUtils.isKnownUrl. In
     * that case it returns JSON holding only uid.
     */
    public String buildUidParams() {
        String param = "";
        if (webView != null && UserSafeUtils.isKnownUrl(currentUrl)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uid", MyApplication.userInfo.uid);
            param = UserSafeUtils.toJsonString(map);
        }
        return param;
    }

    public void requestFirstImageUrl() {

        jsConnector.getFristImageUrl(webView,this);
    }

    public interface ViewPagerProvider {
        ViewPager getViewPager();
    }
}
