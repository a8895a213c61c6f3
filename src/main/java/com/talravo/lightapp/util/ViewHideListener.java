/*
 * Animator listener that hides its ImageView and removes it from its parent when the animation
 * ends; the other callbacks do nothing.
 */
package com.talravo.lightapp.util;

import android.animation.Animator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

final class ViewHideListener implements Animator.AnimatorListener {
    final ImageView view;

    ViewHideListener(ImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        // The parent is cast to FrameLayout, so the view must still be attached to one when the
        // animation ends.
        FrameLayout parent = (FrameLayout) view.getParent();
        parent.removeView(view);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
