/*
 * Base for fragments, with a loading dialog built on first use, a reused toast and a content/error
 * view swap. The handler passes messages to handleMessage. For -9999 it hides the loading dialog
 * and shows a network-failure toast. If both views were bound with bindViews, it also hides the
 * content and shows the error view, and the retry button swaps them back.
 */
package com.talravo.lightapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;

/**
 *  基类-fragment

 */

public abstract class BaseFragment extends android.support.v4.app.Fragment {

    protected TextView loadingMessage;
    protected Dialog loadingDialog = null;
    public Handler handler = new BaseFragmentHandler(this);

    /**
     * @param message
     * 处理handler的message
     */
    public void handleMessage(Message message) {
        switch (message.what) {
            case -9999:
                hideLoading();
                showToast("联网失败,请稍后重试");
                // Without bindViews, or with a null content or error view, only the dialog and the
                // toast react.
                if (contentView != null && errorView != null) {
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    public void showLoading(String message) {
        try {
            if (loadingDialog == null) {
                // Built once and reused; any exception is swallowed, so the call never throws.
                loadingDialog = new Dialog(getActivity(), R.style.progress_dialog);
                loadingDialog.setContentView(R.layout.dialog);

                loadingDialog.setCancelable(true);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingMessage = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
            }
            loadingMessage.setText(message);
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    public void hideLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param str
     * Toast信息
     */
    public void showToast(String str) {
        // Uses MyApplication.getContext() rather than the hosting activity for the shared Toast.
        showToastWithDuration(MyApplication.getContext(), str, Toast.LENGTH_SHORT);
    }

    private Toast toast = null;

    protected View contentView;
    protected View errorView;
    protected View retryButton;
    /**
     * retryButton has to be non-null, since its listener is set here; the content and error views
     * may be null, which turns the swap off.
     */
    protected void bindViews(View contentView, View errorView, View retryButton) {
        this.contentView = contentView;
        this.errorView = errorView;
        this.retryButton = retryButton;
        this.retryButton.setOnClickListener(new BaseFragmentRetryListener(this));
    }
    protected void showContentView() {
        // Both views have to be bound for the swap to happen.
        if (contentView != null && errorView != null) {
            errorView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * @param context
     * @param str
     * @param duration
     * Toast设置
     */
    public void showToastWithDuration(Context context, String str, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, str, duration);
        } else {
            toast.setText(str);
            toast.setDuration(duration);
        }
        toast.show();
    }

    protected abstract boolean shouldRefresh();

    @Override
    public void onResume() {
        super.onResume();

        if (this.shouldRefresh()) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.shouldRefresh()) {

        }
    }

}
