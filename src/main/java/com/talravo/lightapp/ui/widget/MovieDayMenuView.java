/*
 * Inflates movie_day_view into itself and fills its inner container with one item view per day
 * string. setData rebuilds the row, and setSelected marks a day and scrolls to it. All item clicks
 * go to one MovieDayClickListener holding this view. The OnDaySelectListener from
 * setOnMenuItemClickListener sits in a package-visible field next to items.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.talravo.lightapp.R;

import java.util.ArrayList;

/**
 * 排片日期栏: a horizontal row of show days. Selecting one marks it and scrolls the row to bring it
 * toward the middle.
 */
public class MovieDayMenuView extends LinearLayout {
	ArrayList<String> items = new ArrayList<String>();
	private LinearLayout container = null;
	private HorizontalScrollView scrollView = null;
	OnDaySelectListener listener = null;
	private View.OnClickListener itemClickListener = new MovieDayClickListener(this);

	public MovieDayMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.movie_day_view, this);
		container = (LinearLayout) findViewById(R.id.movie_day_container);
		scrollView = (HorizontalScrollView) findViewById(R.id.movie_day_scrollview);
	}

	/**
	 * Replaces the row with one MovieDayItemView per day, its index stored as the tag.
	 */
	public void setData(ArrayList<String> items) {
		// The list is kept as given, not copied.
		this.items = items;
		container.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			MovieDayItemView item = new MovieDayItemView(getContext());
			item.setContent(items.get(i));
			item.setTag(i);
			item.setOnClickListener(itemClickListener);
			container.addView(item);
		}
	}

	/**
	 * Only the day at position ends up selected.
	 */
	public void setSelected(int position) {
		// This overloads View.setSelected(boolean) rather than replacing it; a position outside
		// the row clears every mark and scrolls nowhere.
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setSelected(i == position);
		}
		if (position >= 0 && position < container.getChildCount()) {
			View item = container.getChildAt(position);
			// Example: item left 300, item width 100 and row width 400 scroll to 150, centring the
			// item; HorizontalScrollView clamps a target past either end.
			scrollView.smoothScrollTo(item.getLeft() - (scrollView.getWidth() - item.getWidth()) / 2, 0);
		}
	}

	public void setOnMenuItemClickListener(OnDaySelectListener listener) {
		this.listener = listener;
	}

	public static interface OnDaySelectListener {
		void onDaySelected(int position, String day);
	}
}
