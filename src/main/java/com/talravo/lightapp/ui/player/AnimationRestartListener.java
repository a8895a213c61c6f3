/*
 * Restarts the given AnimatorSet each time an animation it listens to ends, so when attached to
 * that same set the set plays over and over; the start, cancel and repeat callbacks do nothing.
 */
package com.talravo.lightapp.ui.player;

import android.animation.Animator;
import android.animation.AnimatorSet;

class AnimationRestartListener implements Animator.AnimatorListener
{
    final LightAppPlayer player;
    final AnimatorSet animatorSet;

    AnimationRestartListener(final LightAppPlayer player, final AnimatorSet animatorSet) {
        this.player = player;
        this.animatorSet = animatorSet;
    }
    
    @Override
    public void onAnimationStart(final Animator animation) {
    }
    
    @Override
    public void onAnimationEnd(final Animator animation) {
        this.animatorSet.start();
    }
    
    @Override
    public void onAnimationCancel(final Animator animation) {
    }
    
    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
