/*
 * Turns page load progress into progress bar updates and, when given a PlayerFragment, reapplies
 * WebBlocker page rules for its current URL as content loads. It also asks the user before
 * granting a site its location. Every other callback only delegates to the superclass. The host
 * activity reads the pending upload callback through getUploadCallback when an activity result
 * arrives.
 */
package com.talravo.lightapp.ui.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.cache.WebBlocker;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class PlayerChromeClient extends WebChromeClient {
    /**
     * Used only as the context that hosts the geolocation dialog.
     */
    private WebView webView = null;

    /**
     * Read by the host through getUploadCallback, which treats null as nothing to answer.
     */
    private ValueCallback<Uri> uploadCallback = null;

    private ProgressBar progressBar = null;

    /**
     * May be null, as when the player activity builds this client; page rules are then not applied
     * on progress.
     */
    private PlayerFragment pageInfo = null;

    public PlayerChromeClient(WebView webView, ProgressBar progressBar, PlayerFragment info) {
        super();
        this.webView = webView;
        this.progressBar = progressBar;
        this.pageInfo = info;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Errors from rule application or the bar are swallowed, so the superclass call below
        // always runs.
        try {
            // Applying rules on every progress step means they run repeatedly during a load, not
            // only at page start and finish.
            if (pageInfo != null)
                WebBlocker.getInstance(MyApplication.appContext).applyPageRules(
                        view, pageInfo.getCurrentUrl());

            // At 100 the bar is filled and hidden. Any lower value shows it again, so a new load
            // reaching 30 makes a hidden bar visible at 30.
            if (newProgress == 100) {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }
            else{
                if (progressBar.getVisibility() != View.VISIBLE) progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        } catch (Exception e) {
        }

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
                                       boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog,
                                  boolean userGesture, Message resultMsg) {
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissionsCallback callback) {
        // Copied into final locals so the anonymous dialog listeners can capture them.
        final String requestOrigin = origin;
        final GeolocationPermissionsCallback permissionCallback = callback;
        // Allow grants the origin's request, while deny or cancelling the dialog refuses it. Each
        // answer passes false as the third argument, so the choice is not retained for later
        // requests.
        new AlertDialog.Builder(webView.getContext())
                .setMessage(requestOrigin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionCallback.invoke(requestOrigin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionCallback.invoke(requestOrigin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        permissionCallback.invoke(requestOrigin, false, false);
                    }
                })
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public boolean onJsTimeout() {
        return super.onJsTimeout();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    // 处理文件上传
    public ValueCallback<Uri> getUploadCallback() {
        return uploadCallback;
    }
}
