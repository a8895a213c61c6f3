package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the player's pages. Paging can be locked (scrollable), and the pager takes gestures
 * from the web pages only when onIntercept is set. In portrait (isHeight) only gestures that start
 * in the bottom third page, the zone the hint view shows.
 */
public class PlayerViewPager extends ViewPager {
	private boolean scrollable = true;
	private boolean onIntercept = true;
	private boolean isHeight = true;
	private boolean isDotSelected = false;

	public PlayerViewPager(Context context) {
		super(context);
	}

	public PlayerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollable || !onIntercept) {
			return false;
		}
		if (isHeight && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() < getHeight() * 2 / 3) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A page picked from the recommend panel is shown at once, without the swipe animation.
	 */
	@Override
	public void setCurrentItem(int item) {
		if (isDotSelected) {
			isDotSelected = false;
			super.setCurrentItem(item, false);
		} else {
			super.setCurrentItem(item);
		}
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public boolean getScrollable() {
		return scrollable;
	}

	public void setOnIntercept(boolean onIntercept) {
		this.onIntercept = onIntercept;
	}

	public void setIsHeight(boolean isHeight) {
		this.isHeight = isHeight;
	}

	public void setIsDotSelected(boolean isDotSelected) {
		this.isDotSelected = isDotSelected;
	}
}
