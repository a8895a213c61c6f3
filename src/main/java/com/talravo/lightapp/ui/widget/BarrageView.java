/*
 * Scrolls eight fixed coloured text labels. The constructor adds one TextView per string, and the
 * first onLayout places them past the right edge and starts a BarrageThread. moveTexts then shifts
 * each label left by its own speed per call, and start2 and stop toggle the started flag.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class BarrageView extends FrameLayout {

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int index = 0;

        for (String text : barrageTexts) {
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(25);
            tv.setTextColor(colors[index]);
            this.addView(tv, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textViews.add(tv);
            index++;
        }

        random = new Random();
    }

    boolean started = false;

    Handler handler = new Handler();

    private boolean laidOut = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!laidOut) {
            layoutTexts();
            startScrollThread();
            laidOut = true;
        }
    }

    /**
     * 启动循环背景滚动线程
     */
    private void startScrollThread() {
        new BarrageThread(this).start();
    }

    private static final String[] barrageTexts = { "天生飞的主", "会飞的鱼儿", "凡人", "年年20", "哆啦梦", "大熊的天空", "兰兰", "小芳Style" };
    /**
     * Static, so it is shared by every instance; layoutTexts overwrites each entry with a value
     * from 1 to 3.
     */
    private static int[] speeds = { 3, 2, 2, 1, 3, 2, 3, 1 };
    private static final int colors[] = { Color.parseColor("#FB593E"), Color.parseColor("#B946F5"), Color.parseColor("#13DAEC"), Color.parseColor("#84E4A5"),
            Color.parseColor("#00ADEF"), Color.parseColor("#416BE4"), Color.parseColor("#F0B423"), Color.parseColor("#EA75B6") };

    private ArrayList<TextView> textViews = new ArrayList<TextView>();

    private Random random = null;

    final void layoutTexts() {
        // getWidth() must be at least 2, because nextInt needs a positive bound.
        int startXRetion = getWidth() / 2;
        int startX = random.nextInt(startXRetion);
        int startY = 20;
        int index = 0;
        for (TextView tv : textViews) {
            int width = tv.getMeasuredWidth();
            int height = tv.getMeasuredHeight();
            int startY2 = startY + 0;
            int startX2 = startX;
            // Each label is offset by a full view width, so it begins off the right side; labels
            // stack downward from y 20 with 20 px between them.
            tv.layout(startX2 + getWidth(), startY2, startX2 + getWidth() + width, startY2 + height);
            startY = startY + height + 20;
            // Labels 0 to 4 get offsets in the left half, 0 to 499 for a 1000 px view, and labels
            // 5 to 7 get offsets in the right half, 500 to 999.
            if (index < 4) {
                startX = random.nextInt(startXRetion);
            } else {
                startX = startXRetion + random.nextInt(startXRetion);
            }
            speeds[index] = random.nextInt(3) + 1;
            index++;
        }
    }

    public void start2() {
        // started is set only here, not by the thread launch in onLayout.
        if (!started) {
            started = true;
            startScrollThread();
        }
    }

    final void moveTexts(int scrollOffset) {
        int index = 0;
        for (TextView tv : textViews) {
            // A speed of 3 moves a label 3 px left per call, keeping its top and width.
            tv.layout(tv.getLeft() - speeds[index] * 1, tv.getTop(), tv.getRight() - speeds[index] * 1, tv.getBottom());
            index++;
        }
    }

    public void stop() {
        started = false;

    }

    int scrollOffset = 0;

}
