package com.talravo.lightapp.ui.player;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * Restarts the set whenever it ends. If attached to that same set, it loops. A cancel also reports
 * an end, so cancelling alone does not stop it.
 */
class LoopAnimatorListener implements Animator.AnimatorListener {

    final LightAppPlayer player;
    final AnimatorSet animatorSet;

    LoopAnimatorListener(LightAppPlayer player, AnimatorSet animatorSet) {
        this.player = player;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animatorSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
