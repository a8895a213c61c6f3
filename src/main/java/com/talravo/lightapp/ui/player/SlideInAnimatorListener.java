package com.talravo.lightapp.ui.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

/**
 * After the slide ends and a 1 s delay, the three command images move back to translationX 0
 * together. Adding SlideInSetListener after start still comes before the set ends.
 */
class SlideInAnimatorListener implements Animator.AnimatorListener {
    final LightAppPlayer player;

    SlideInAnimatorListener(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        ObjectAnimator animOne = ObjectAnimator.ofFloat(player.commandImgOne, "translationX", 0);
        ObjectAnimator animTwo = ObjectAnimator.ofFloat(player.commandImgTwo, "translationX", 0);
        ObjectAnimator animThree = ObjectAnimator.ofFloat(player.commandImgThree, "translationX", 0);
        AnimatorSet headSet = new AnimatorSet();
        headSet.play(animOne).with(animTwo).with(animThree);
        headSet.setStartDelay(1000);
        //启动
        headSet.start();

        headSet.addListener(new SlideInSetListener(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
