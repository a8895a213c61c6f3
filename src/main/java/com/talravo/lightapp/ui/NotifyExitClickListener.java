/*
 * Dismisses the notice popup when the exit button is tapped; nothing happens if no popup was
 * created.
 */
package com.talravo.lightapp.ui;

import android.view.View;

class NotifyExitClickListener implements View.OnClickListener {
    private final NotifyHandler notifyHandler;

    NotifyExitClickListener(NotifyHandler parent) {
        notifyHandler = parent;
    }
    @Override public void onClick(View v) {
        if(notifyHandler.activity.popupWindow != null) {
            notifyHandler.activity.popupWindow.dismiss();
        }
    }
}
