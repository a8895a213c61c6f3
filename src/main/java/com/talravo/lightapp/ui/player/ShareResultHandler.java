package com.talravo.lightapp.ui.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Locale;

/**
 * what=222 shows a failure toast. what=333 runs the stored callback only while the web view shows
 * a page with the same origin as the one where it was stored.
 */
class ShareResultHandler extends Handler {
    final PlayerFragment fragment;

    ShareResultHandler(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 222:
                Toast.makeText(fragment.getActivity(), "分享失败或未安装相应的分享应用", Toast.LENGTH_SHORT).show();
                break;
            case 333:
                if (fragment.jsCallback != null && !fragment.jsCallback.equals("")
                        && sameOrigin(fragment.jsCallbackPageUrl, fragment.webView.getUrl())) {
                    fragment.webView.loadUrl("javascript:" + fragment.jsCallback + ";");
                }
                break;
        }
    }

    /**
     * A null origin on either side gives false.
     */
    private static boolean sameOrigin(String first, String second) {
        String origin = originOf(first);
        return origin != null && origin.equals(originOf(second));
    }

    private static String originOf(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return null;
        }
        Uri uri = Uri.parse(pageUrl);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme().toLowerCase(Locale.US) + "://"
                + uri.getHost().toLowerCase(Locale.US) + ":" + uri.getPort();
    }
}
