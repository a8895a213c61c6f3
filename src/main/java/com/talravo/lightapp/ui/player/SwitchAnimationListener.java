package com.talravo.lightapp.ui.player;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

/**
 * The arrow shows while the animation runs and the image replaces it at the end. Then what=1 goes
 * to actionHandler after 1400 ms.
 */
class SwitchAnimationListener implements Animation.AnimationListener {
    final LightAppPlayer player;

    SwitchAnimationListener(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        player.hintPopArrow.setVisibility(View.VISIBLE);
        player.hintPopImage.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        player.hintPopArrow.setVisibility(View.GONE);
        player.hintPopImage.setVisibility(View.VISIBLE);
        Message actionMessage = new Message();
        actionMessage.what = 1;
        player.actionHandler.sendMessageDelayed(actionMessage, 1400);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
