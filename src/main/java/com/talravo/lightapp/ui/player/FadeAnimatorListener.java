package com.talravo.lightapp.ui.player;

import android.animation.Animator;
import android.view.View;

/**
 * Point three shows when the animation starts. At the end, points two and three are hidden but
 * keep their space. Point two is never shown here.
 */
class FadeAnimatorListener implements Animator.AnimatorListener {
    final LightAppPlayer player;

    FadeAnimatorListener(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        player.pointThreeImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        player.pointTwoImage.setVisibility(View.INVISIBLE);
        player.pointThreeImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
