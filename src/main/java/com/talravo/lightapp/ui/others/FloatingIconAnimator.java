/*
 * Builds the looping float animations for five icons on the check page once the root layout has
 * its size. As a pre-draw listener it runs just before a draw, when widths, heights and icon
 * positions are known. It creates one animator per icon that moves toward an offset near the
 * layout center while fading to 0.3 alpha, and adds each to the activity's animators list. None is
 * started here; ScanProgressRunnable calls end() on each.
 */
package com.talravo.lightapp.ui.others;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;

class FloatingIconAnimator implements ViewTreeObserver.OnPreDrawListener {
    final CheckPageActivity activity;

    FloatingIconAnimator(CheckPageActivity checkPageActivity) {
        this.activity = checkPageActivity;
    }

    @Override
    public boolean onPreDraw() {
        // 移动位置目标区域
        int parentWidth = activity.rootLayout.getWidth();
        int parentHeight = activity.rootLayout.getHeight();
        // 图标重合动画时处于的中心点
        int centerX = parentWidth / 2;
        int centerY = parentHeight / 2;

        // translationX runs from the icon's x to the distance between x and the center. An icon at
        // x 100 in a 720-wide layout goes from 100 to 360 - 100 = 260. Each icon's target adds its
        // own fixed pixel offset, here 100 above the center on y.
        PropertyValuesHolder xValue = PropertyValuesHolder.ofFloat("translationX", activity.soundcloudImage.getX(),
                centerX - activity.soundcloudImage.getX());
        PropertyValuesHolder yValue = PropertyValuesHolder.ofFloat("translationY", activity.soundcloudImage.getY(),
                centerY - activity.soundcloudImage.getY() - 100);
        PropertyValuesHolder alphaValue = PropertyValuesHolder.ofFloat("alpha", 1f, 0.3f);
        ValueAnimator floatAnimator = ObjectAnimator
                .ofPropertyValuesHolder(activity.soundcloudImage, xValue, yValue, alphaValue).setDuration(1600);
        // INFINITE repeat keeps the animator cycling until end() or cancel() is called. Each cycle
        // restarts from the start values.
        floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        activity.animators.add(floatAnimator);

        PropertyValuesHolder xValue1 = PropertyValuesHolder.ofFloat("translationX", activity.forrstImage.getX(),
                centerX - activity.forrstImage.getX() + 100);
        PropertyValuesHolder yValue1 = PropertyValuesHolder.ofFloat("translationY", activity.forrstImage.getY(),
                centerY - activity.forrstImage.getY() - 50);
        PropertyValuesHolder alphaValue1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0.3f);
        ValueAnimator floatAnimator1 = ObjectAnimator
                .ofPropertyValuesHolder(activity.forrstImage, xValue1, yValue1, alphaValue1).setDuration(2000);
        floatAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        activity.animators.add(floatAnimator1);

        PropertyValuesHolder xValue2 = PropertyValuesHolder.ofFloat("translationX", activity.twitterImage.getX(),
                centerX - activity.twitterImage.getX() - 150);
        PropertyValuesHolder yValue2 = PropertyValuesHolder.ofFloat("translationY", activity.twitterImage.getY(),
                centerY - activity.twitterImage.getY() - 50);
        PropertyValuesHolder alphaValue2 = PropertyValuesHolder.ofFloat("alpha", 1f, 0.3f);
        ValueAnimator floatAnimator2 = ObjectAnimator
                .ofPropertyValuesHolder(activity.twitterImage, xValue2, yValue2, alphaValue2).setDuration(1700);
        floatAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        activity.animators.add(floatAnimator2);

        PropertyValuesHolder xValue3 = PropertyValuesHolder.ofFloat("translationX", activity.blogImage.getX(),
                centerX - activity.blogImage.getX() - 100);
        PropertyValuesHolder yValue3 = PropertyValuesHolder.ofFloat("translationY", activity.blogImage.getY(),
                centerY - activity.blogImage.getY() + 50);
        PropertyValuesHolder alphaValue3 = PropertyValuesHolder.ofFloat("alpha", 1f, 0.3f);
        ValueAnimator floatAnimator3 = ObjectAnimator
                .ofPropertyValuesHolder(activity.blogImage, xValue3, yValue3, alphaValue3).setDuration(1800);
        floatAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        activity.animators.add(floatAnimator3);

        PropertyValuesHolder xValue4 = PropertyValuesHolder.ofFloat("translationX", activity.kickstarterImage.getX(),
                centerX - activity.kickstarterImage.getX() + 50);
        PropertyValuesHolder yValue4 = PropertyValuesHolder.ofFloat("translationY", activity.kickstarterImage.getY(),
                centerY - activity.kickstarterImage.getY() + 50);
        PropertyValuesHolder alphaValue4 = PropertyValuesHolder.ofFloat("alpha", 1f, 0.3f);
        ValueAnimator floatAnimator4 = ObjectAnimator
                .ofPropertyValuesHolder(activity.kickstarterImage, xValue4, yValue4, alphaValue4).setDuration(1900);
        floatAnimator4.setRepeatCount(ValueAnimator.INFINITE);
        activity.animators.add(floatAnimator4);
        // Removing the listener stops the animators from being rebuilt on every later draw;
        // returning true lets this draw proceed.
        activity.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
