/*
 * Drives the notice popup on the thread where it was created. Message 123 advances the progress
 * dot. Message 124, sent once the image is loaded, wires the click listeners, shows the popup
 * below the anchor and saves which notice was shown.
 */
package com.talravo.lightapp.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talravo.lightapp.bean.NotifyItem;
import com.talravo.lightapp.data.prefs.AppPrefs;

class NotifyHandler extends Handler {
    final BaseActivity activity;
    final NotifyItem item;
    final String source;

    NotifyHandler( BaseActivity parent,final NotifyItem item,final String source) {
        activity = parent;
        this.item = item;
        this.source = source;
    }
    @Override public void handleMessage(Message msg) {
        if (msg.what == 123) {
            // ClipDrawable levels run from 0 to 10000, so each tick reveals about 3.3% of the dot.
            activity.progressDrawable.setLevel(activity.progressDrawable.getLevel() + 333);
        }
        if (msg.what == 124) {
            activity.exitButton.setVisibility(View.VISIBLE);
            activity.exitButton.setOnClickListener(new NotifyExitClickListener(this));

            activity.contentImage.setOnClickListener(new NotifyContentClickListener(this));

            activity.shadeImage.setOnClickListener(new NotifyShadeClickListener(this));

            activity.popupWindow.showAsDropDown(activity.popupAnchor);
            StringBuilder builder = new StringBuilder();
            // Stored as "source,id"; e.g. source home and id 42 give "home,42".
            builder.append(source).append(",").append(item.id);
            AppPrefs.putString("notify_id",builder.toString());

        }
    }
}
