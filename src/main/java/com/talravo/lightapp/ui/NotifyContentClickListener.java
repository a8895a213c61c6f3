/*
 * Opens the notice's target when its image is tapped, then dismisses the popup.
 */
package com.talravo.lightapp.ui;

import android.content.Intent;
import android.view.View;

import com.talravo.lightapp.ui.others.ActionDetailActivity;
import com.talravo.lightapp.ui.player.NewLightAppPlayer;

class NotifyContentClickListener implements View.OnClickListener {
    private final NotifyHandler notifyHandler;

    NotifyContentClickListener(NotifyHandler parent) {
        notifyHandler = parent;
    }
    @Override public void onClick(View v) {
        if (notifyHandler.item.acttype == 1) {
            String url = notifyHandler.item.skip.replace("web://", "");
            Intent intent = new Intent(notifyHandler.activity, NewLightAppPlayer.class);
            intent.putExtra("url",url);
            intent.putExtra("text",notifyHandler.item.briefly);
            notifyHandler.activity.startActivity(intent);

            if(notifyHandler.activity.popupWindow != null) {
                notifyHandler.activity.popupWindow.dismiss();
            }

        } else {
            Intent intent = new Intent(notifyHandler.activity, ActionDetailActivity.class);
            intent.putExtra("aid",notifyHandler.item.id);
            notifyHandler.activity.startActivityForResult(intent, 1);

            if(notifyHandler.activity.popupWindow != null) {
                notifyHandler.activity.popupWindow.dismiss();
            }
        }
    }
}
