package com.talravo.lightapp.ui.widget.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;

/**
 * 页面标签栏: one tab per pager page, titled by the adapter's page titles and styled by the theme's
 * vpiTabPageIndicatorStyle (Widget.TabPageIndicator). Tapping a tab turns the pager to it; paging
 * selects the tab and scrolls it toward the middle. Page changes are passed on to the listener
 * set through setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem((Integer) v.getTag());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebuilds the tabs from the pager's adapter and reselects the current page.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTag(i);
			tab.setFocusable(true);
			tab.setOnClickListener(tabClickListener);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setCurrentItem(viewPager.getCurrentItem());
		requestLayout();
	}

	private void setCurrentItem(int item) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == item);
		}
		if (item >= 0 && item < tabLayout.getChildCount()) {
			View tab = tabLayout.getChildAt(item);
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
