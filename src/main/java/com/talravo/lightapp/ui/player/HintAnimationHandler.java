package com.talravo.lightapp.ui.player;

import android.os.Handler;
import android.os.Message;

/**
 * what=1 clears the start offset so the arrow animation begins at once, whatever offset it was
 * built with.
 */
class HintAnimationHandler extends Handler {
    final LightAppPlayer player;

    HintAnimationHandler(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            player.hintTranslateAnim.setStartOffset(0);
            player.hintPopArrow.startAnimation(player.hintTranslateAnim);
        }
    }
}
