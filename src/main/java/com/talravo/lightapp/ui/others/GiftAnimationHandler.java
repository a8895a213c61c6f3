package com.talravo.lightapp.ui.others;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class GiftAnimationHandler extends Handler {

    final GiftActivity activity;

    GiftAnimationHandler(GiftActivity activity){
        this.activity = activity;
    }

    /**
     * Message 601 shows the top menu with arg1 as its turn-app state and animates it in. Message
     * 602 fades the tab indicator in. Message 801 lets only the page at arg1 reorder. Other codes
     * are ignored.
     */
    @Override
    public void handleMessage(Message message) {
        if (message.what == 601) {
            activity.topMenu.setVisibility(View.VISIBLE);
            activity.topMenu.setTurnAppState(message.arg1);
            activity.topMenu.startAnimation(activity.deleteEnterAnim);
        } else if (message.what == 602) {
            activity.tabIndicator.setVisibility(View.VISIBLE);
            activity.tabIndicator.startAnimation(activity.fadeInAnim);
        } else if (message.what == 801) {
            activity.updatePageFocus(message.arg1);
        }
    }
}
