/*
 * Dismisses the notice popup when the shade image is tapped; nothing happens if no popup exists.
 */
package com.talravo.lightapp.ui;

import android.view.View;

class NotifyShadeClickListener implements View.OnClickListener {
    private final NotifyHandler notifyHandler;

    NotifyShadeClickListener(NotifyHandler parent) {
        notifyHandler = parent;
    }
    @Override public void onClick(View v) {
        if(notifyHandler.activity.popupWindow != null) {
            notifyHandler.activity.popupWindow.dismiss();
        }
    }
}
