/*
 * Draws one expanding ring in the view's centre. After layout, prepare measures the view, sets the
 * largest radius and starts a worker thread. Every 80 ms its run loop grows the radius and opacity
 * and calls postInvalidate, so onDraw repaints on the UI thread. stop clears the volatile running
 * flag, which ends the loop after its current sleep.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class WaveView extends View implements Runnable {
    private float viewWidth;
    private float viewHeight;
    private float centerX;
    private float centerY;
    private float ringRadius;
    /**
     * Starts negative so onDraw draws nothing until prepare has run.
     */
    private float maxRadius = -1f;
    private Paint ringPaint;
    private Handler handler = new WaveHandler(this);
    private volatile boolean running = false;
    private float strokeWidth = 0;
    private int ringColor = Color.parseColor("#ff9393");
    private float ringAlpha = 0.2f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        ringPaint = new Paint();
    }

    /**
     * Must run after layout; before that getWidth and getHeight return 0, maxRadius stays 0 and
     * nothing is drawn.
     */
    public void prepare() {
        viewWidth = getWidth();// 获取布局宽度
        viewHeight = getHeight();// 获取布局高度
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        centerX = viewWidth / 2f;// 获取布局中心点X轴坐标
        centerY = viewHeight / 2f;// 获取布局中心点Y轴坐标
        if (viewWidth >= viewHeight) {
            maxRadius = viewHeight / 2f;
        } else {
            maxRadius = viewWidth / 2f;
        }
        strokeWidth = maxRadius - ringRadius;
        startThread();
    }

    private void startThread() {
        // The flag stops repeated prepare calls from starting more than one loop.
        if (!running) {
            running = true;
            new Thread(this).start();// 启动运行线程
        }
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxRadius <= 0) {
            return;
        }
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAlpha((int) (255 * ringAlpha));
        canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
    }

    @Override
    public void run() {
        while (running) {
            // Each step adds 4 px; with maxRadius 100 the ring resets after 25 steps, about 2 s,
            // and alpha climbs from 0.2 to the 0.8 cap in about 12 steps.
            ringRadius += 4;
            ringAlpha += 0.05f;
            if (ringRadius >= maxRadius) {
                ringRadius = 0;
                ringAlpha = 0.2f;
            }
            if (ringAlpha > 0.8f) {
                ringAlpha = 0.8f;
            }
            // The stroke shrinks as the radius grows, so the band's outer edge, halfway between
            // radius and maxRadius, stays inside the view.
            strokeWidth = maxRadius - ringRadius;
            postInvalidate();
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    RelativeLayout parentLayout;

}
