/*
 * Hands URLs that start with one of a fixed set of prefixes to other apps through startActivity
 * and reports whether it did; openScheme filters with isCustomScheme first. Prefix matching is
 * case-sensitive, so "TEL:123" is not matched and returns false.
 */
package com.talravo.lightapp.ui.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlSchemeLauncher
{
    private static final String[] SCHEMES;
    
    private static boolean isCustomScheme(final String url) {
        boolean found = false;
        for (int i = 0; i < UrlSchemeLauncher.SCHEMES.length; ++i) {
            if (url.startsWith(UrlSchemeLauncher.SCHEMES[i])) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    public static boolean openScheme(final Context context, final String url) {
        boolean handled = false;
        try {
            if (url != null && isCustomScheme(url)) {
                Intent intent;
                if (url.startsWith("intent://")) {
                    intent = Intent.parseUri(url, 0);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                }
                else {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                }
                context.startActivity(intent);
                // Set only after startActivity returns; any exception, such as a malformed intent
                // URI or no matching app, is swallowed below and leaves the result false.
                handled = true;
            }
        }
        catch (Exception ex) {}
        return handled;
    }
    
    static {
        SCHEMES = new String[] { "weixin://", "tel:", "sms:", "alipays://", "intent://", "data:" };
    }
}
