/*
 * Sizes the notice image once, just before the first draw: its width is the frame width minus 20dp
 * on each side, and its height follows the 650:380 ratio.
 */
package com.talravo.lightapp.ui;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.talravo.lightapp.util.CommonUtils;

class NotifyImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final BaseActivity activity;

    NotifyImagePreDrawListener(BaseActivity parent) {
        activity = parent;
    }

    @Override public boolean onPreDraw() {
        int frameWidth = activity.hintFrame.getWidth();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)activity.contentImage.getLayoutParams();
        int padding = CommonUtils.dipToPx(activity, 20.0f) * 2;//水平方向padding
        layoutParams.width = frameWidth - padding;
        // E.g. a 1080px frame with 20dp as 60px gives width 960 and height 960 × 380 / 650 = 561
        // after integer division. The listener then removes itself, and returning true lets the
        // draw go on.
        layoutParams.height =  layoutParams.width * BaseActivity.notifyImageHeight / BaseActivity.notifyImageWidth;
        activity.contentImage.setLayoutParams(layoutParams);
        activity.hintFrame.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
