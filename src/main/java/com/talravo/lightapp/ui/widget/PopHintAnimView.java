package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Body of the swipe hint popup. A swipe made on the hint is handed to the player's pager, so the
 * user can try the gesture the hint shows.
 */
public class PopHintAnimView extends FrameLayout {
	private ViewPager viewPager;

	public PopHintAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewPager != null) {
			return viewPager.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
