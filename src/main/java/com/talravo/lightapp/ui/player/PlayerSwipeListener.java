package com.talravo.lightapp.ui.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * dot is set only on ACTION_UP, and stays 0 otherwise, which never passes. An up more than 50 px
 * left of the view (x < -50) opens the recommend popup if a list exists.
 */
class PlayerSwipeListener implements View.OnTouchListener {
    final LightAppPlayer player;

    PlayerSwipeListener(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float dot = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                dot = event.getX();
                break;
        }

        if (-dot > 50 && player.recommendList != null) {
            player.showRecomPopup(player.commandAppButton);
        }
        return false;
    }
}
