package com.talravo.lightapp.ui.player;

import android.view.View;
import android.view.animation.Animation;

/**
 * Uses INVISIBLE rather than GONE, so the toast layout keeps its space after the fade.
 */
class ToastFadeListener implements Animation.AnimationListener {
    final CommandToastHandler handler;

    ToastFadeListener(CommandToastHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        handler.fragment.commandToastLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
