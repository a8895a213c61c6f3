/*
 * Draws a round button behind its image: a translucent disk that grows by up to strokeWidth while
 * pressed, under an opaque disk in the chosen colour. setPressed swaps the fill colour and runs
 * progressAnimator. The animator drives animationProgress through its setter, and each step
 * invalidates and redraws. onSizeChanged supplies the centre and radii that onDraw uses.
 */
package com.talravo.lightapp.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.talravo.lightapp.R;

/**
 * An ImageView that has a circular shape. Supports a press animation and customization of color and stroke width.
 */
public class CircleButton extends ImageView {

    private Paint fillPaint;
    private Paint ringPaint;
    private int strokeWidth;
    private ObjectAnimator progressAnimator;
    private int radius;
    private int ringRadius;
    private int centerY;
    private int centerX;
    private int pressedColor;
    private float animationProgress;
    private int normalColor = Color.BLACK;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CircleButton(Context context) {
        super(context);
        init(context, null);
    }

    @Override
    public void setPressed(boolean p) {
        super.setPressed(p);

        // fillPaint is null until init has run.
        if (fillPaint != null) {
            fillPaint.setColor(p ? pressedColor : normalColor);
        }

        if (p) {
            animatePress();
        } else {
            animateRelease();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 100 x 80 view with an 8 px stroke gives centre (50, 40), radius 40,
        // ringRadius 28 and fill radius 32, so the translucent disk only shows beyond the fill
        // once progress passes 4 px, reaching 36 at full press.
        canvas.drawCircle(centerX, centerY, ringRadius + animationProgress, ringPaint);
        canvas.drawCircle(centerX, centerY, radius - strokeWidth, fillPaint);

        // The image is drawn last, so it sits on top of both disks.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        radius = Math.min(w, h) / 2;
        ringRadius = radius - strokeWidth - strokeWidth / 2;
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * ObjectAnimator finds this setter by the property name animationProgress, so renaming it
     * breaks the press animation.
     */
    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;

        invalidate();
    }

    public void setColor(int color) {
        this.normalColor = color;
        // The pressed fill adds 10 to red, green and blue, each capped at 255; for example, (250,
        // 100, 0) becomes (255, 110, 10).
        this.pressedColor = lightenColor(color, 10);

        this.fillPaint.setColor(normalColor);
        this.ringPaint.setColor(normalColor);
        // Alpha 75 of 255 makes the outer disk translucent, while the fill keeps the colour's own
        // alpha.
        this.ringPaint.setAlpha(75);

        invalidate();
    }

    private void animateRelease() {
        // Release always starts from full strokeWidth, while press starts from the current
        // progress, so a quick re-press continues from where it is.
        this.progressAnimator.setFloatValues(strokeWidth, 0f);
        this.progressAnimator.start();
    }

    private void animatePress() {
        this.progressAnimator.setFloatValues(animationProgress, strokeWidth);
        this.progressAnimator.start();
    }

    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);

        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.FILL);

        int color = Color.BLACK;
        this.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics());

        if (attrs != null) {
            // Index 0 of the styleable is read as the colour and index 1 as the stroke dimension,
            // defaulting to black and 4 dp.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
            color = typedArray.getColor(0, Color.BLACK);
            this.strokeWidth = (int) typedArray.getDimension(1, strokeWidth);

            typedArray.recycle();
        }

        setColor(color);
        ringPaint.setStrokeWidth(strokeWidth);

        int animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // The 0 to 0 range is replaced by animatePress and animateRelease before every start.
        this.progressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0f, 0f);
        this.progressAnimator.setDuration(animationTime);
    }

    private int lightenColor(int color, int i) {
        return Color.argb(Math.min(255, Color.alpha(color)), Math.min(255, Color.red(color) + i), Math.min(255, Color.green(color) + i),
                Math.min(255, Color.blue(color) + i));
    }

}
