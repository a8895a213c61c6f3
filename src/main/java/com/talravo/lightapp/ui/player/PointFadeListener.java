/*
 * Animator listener on LightAppPlayer: only onAnimationStart acts, so point two becomes visible
 * even if the fade-in is later cancelled.
 */
package com.talravo.lightapp.ui.player;

import android.animation.Animator;
import android.view.View;

/**
 * Point two shows when its fade-in starts. FadeAnimatorListener hides it again when point three
 * ends.
 */
class PointFadeListener implements Animator.AnimatorListener {
    final LightAppPlayer player;

    PointFadeListener(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Made visible at the start, not the end, so the fade-in itself can be seen.
        player.pointTwoImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
