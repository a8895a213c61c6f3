/*
 * Plays a one-second move-and-shrink animation on an ImageView that sits in a FrameLayout, then
 * hides and detaches it through ViewHideListener. The view is first placed at the start point with
 * margins, scaled from 1 to 0.5 on both axes and translated along keyframes. When toXDelta exceeds
 * 50 the path is a parabola through (50, 50); otherwise it is a straight line. getStatusBarHeight
 * is a separate helper.
 */
package com.talravo.lightapp.util;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * 动画播放的工具
 */
public class ViewAnimUtils {
    /**
     * Keyframes per axis: each keyframe advances the fraction by 1/3000 and translationX by
     * toXDelta/3000.
     */
    private static int keyframeCount = 3000;
    private static float baseScale = 1f;

    /**
     * 播放缩小并移动的动画，结束后隐藏并移除该视图
     * @param view The view which play animation
     * @param fromXDelta X start position
     * @param fromYDelta Y start position
     * @param toXDelta X distance
     * @param toYDelta Y end position
     */
    public static void playEntryAnimation(final ImageView view, float fromXDelta, float fromYDelta,
                                              float toXDelta, float toYDelta) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.5f);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.5f);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // The cast needs FrameLayout layout params; the start coordinates are truncated to ints.
        lp.setMargins((int)fromXDelta, (int)fromYDelta, 0, 0);
        view.setLayoutParams(lp);

        if (toXDelta > 50) {
            Keyframe[] keyframes = new Keyframe[keyframeCount];
            float current = 1.0f / keyframeCount;
            for (int i = 0; i < keyframeCount; i++) {
                keyframes[i] = Keyframe.ofFloat(current, (float)i * (toXDelta / keyframeCount));
                current += 1.0f / keyframeCount;
            }
            PropertyValuesHolder prop0 = PropertyValuesHolder.ofKeyframe("translationX", keyframes);

            current = 1.0f / keyframeCount;
            for (int i = 0; i < keyframeCount; i++) {
                // The curve's value is negated, so a positive fromYDelta - toYDelta moves the view
                // upward.
                keyframes[i] = Keyframe.ofFloat(current, - quadraticCurve(toXDelta, fromYDelta - toYDelta, (float) i * (toXDelta / keyframeCount)));
                current += 1.0f / keyframeCount;
            }
            PropertyValuesHolder prop1 = PropertyValuesHolder.ofKeyframe("translationY", keyframes);


            ObjectAnimator translationAnimator = ObjectAnimator.ofPropertyValuesHolder(view, prop1, prop0);
            translationAnimator.setInterpolator(new LinearInterpolator());
            set.playTogether(xAnimator, yAnimator, translationAnimator);
        } else {
            Keyframe[] keyframes = new Keyframe[keyframeCount];
            float current = 1.0f / keyframeCount;
            for (int i = 0; i < keyframeCount; i++) {
                keyframes[i] = Keyframe.ofFloat(current, (float)i * (toXDelta / keyframeCount));
                current += 1.0f / keyframeCount;
            }
            PropertyValuesHolder prop0 = PropertyValuesHolder.ofKeyframe("translationX", keyframes);

            current = 1.0f / keyframeCount;
            for (int i = 0; i < keyframeCount; i++) {
                // Straight line: at keyframe i the offset is i times (fromYDelta - toYDelta) /
                // 3000, e.g. a 600 px difference gives -300 at i = 1500.
                keyframes[i] = Keyframe.ofFloat(current, - proportion(keyframeCount, fromYDelta - toYDelta, (float) i));
                current += 1.0f / keyframeCount;
            }
            PropertyValuesHolder prop1 = PropertyValuesHolder.ofKeyframe("translationY", keyframes);

            ObjectAnimator translationAnimator = ObjectAnimator.ofPropertyValuesHolder(view, prop1, prop0);
            translationAnimator.setInterpolator(new LinearInterpolator());
            set.playTogether(xAnimator, yAnimator, translationAnimator);
        }
        view.setVisibility(View.VISIBLE);
        set.setDuration(1000);
        set.addListener(new ViewHideListener(view));
        set.start();
    }

    private static float proportion(float xLength, float yLength, float dx) {
        return dx * yLength / xLength;
    }

    // 经过 (0,0)、(50,50)、(xLength,yLength) 三点的抛物线在 dx 处的值
    private static float quadraticCurve(float xLength, float yLength, float dx) {
        // Only reached with xLength above 50, so the denominator, which reduces to 50·L·(50 - L),
        // is non-zero. For L = 150 and Y = 300, a is 0.01, b is 0.5 and c is 0, giving f(50) = 50
        // and f(150) = 300.
        float a = ((50.0f - xLength) * 0.0f + (xLength - 0.0f) * 50.0f + (0.0f - 50.0f) * yLength) /
                (0.0f * 0.0f * (50.0f - xLength) + 50.0f * 50.0f * (xLength - 0.0f) +
                        xLength * xLength * (0.0f - 50.0f));
        float b = (0.0f - 50.0f) / (0.0f - 50.0f) - (0.0f + 50.0f) * a;
        float c = 0.0f - 0.0f * 0.0f * a - 0.0f * b;
        return a * dx * dx + b * dx + c;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Looks up the status_bar_height resource id by reflection and resolves it to pixels;
            // any exception leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch(Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }
}
