/*
 * Set-end listener that reaches LightAppPlayer through the SlideInAnimatorListener it holds; only
 * onAnimationEnd acts.
 */
package com.talravo.lightapp.ui.player;

import android.animation.Animator;

/**
 * Once the three command images are back at translationX 0, their Y offset is cleared too, so the
 * next slide starts from their place in the layout.
 */
class SlideInSetListener implements Animator.AnimatorListener {
    final SlideInAnimatorListener listener;

    SlideInSetListener(SlideInAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also runs after a cancel, so the Y offsets are cleared then as well; X is
        // left to the animation.
        listener.player.commandImgOne.setTranslationY(0);
        listener.player.commandImgTwo.setTranslationY(0);
        listener.player.commandImgThree.setTranslationY(0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
