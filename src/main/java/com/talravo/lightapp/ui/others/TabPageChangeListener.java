/*
 * Keeps the two tab buttons and the scroll bar in step with the ViewPager's selected page; the
 * scroll and state callbacks do nothing.
 */
package com.talravo.lightapp.ui.others;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
	final MovieActivity activity;

	TabPageChangeListener(MovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageSelected(int index) {
		// Page 0 selects the left button and calls slideView with 1; any other page selects the
		// right button and calls it with 0.
		if (index == 0) {
			activity.leftButton.setSelected(true);
			activity.rightButton.setSelected(false);
			activity.slideView(activity.scrollBar, 1);
		} else {
			activity.rightButton.setSelected(true);
			activity.leftButton.setSelected(false);
			activity.slideView(activity.scrollBar, 0);
		}
	}
}
