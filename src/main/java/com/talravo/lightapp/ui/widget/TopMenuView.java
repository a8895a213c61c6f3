/*
 * Builds a horizontally scrolling strip of tab titles. setDataSource adds one RankTopTitleView per
 * string, tagged with its index and sharing one item click listener. setSelected marks one title,
 * clears the others, and scrolls to put that title near the screen centre. The scroll is clamped
 * to the range computed in onLayout. The listener field is package-visible for the item click
 * listener.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.talravo.lightapp.R;

import java.util.ArrayList;

public class TopMenuView extends LinearLayout {
	private ArrayList<String> items = new ArrayList<String>();
	private LinearLayout container = null;
	OnTopMenuChangedListener listener = null;
	private HorizontalScrollView scrollView = null;
	private int maxScrollX = -1;
	private WindowManager windowManager = null;
	private View.OnClickListener itemClickListener = new TopMenuItemClickListener(this);

	public TopMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
	}

	private void initViews() {
		inflate(getContext(), R.layout.top_menu_view, this);
		container = (LinearLayout) findViewById(R.id.rank_top_container);
		scrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);
	}

	/**
	 * Titles are appended without removing existing ones, so a second call adds a second set after
	 * the first.
	 */
	public void setDataSource(ArrayList<String> items) {
		this.items = items;
		for (int i = 0; i < this.items.size(); i++) {
			RankTopTitleView title = new RankTopTitleView(getContext());
			title.setText(this.items.get(i));
			title.setTag(i);
			title.setOnClickListener(itemClickListener);
			container.addView(title);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The furthest scroll offset is the strip width minus the screen width. A 1500px strip on
		// a 1080px screen gives 420, and the value stays -1 until the first layout.
		maxScrollX = container.getWidth()
				- windowManager.getDefaultDisplay().getWidth();
	}

	private void scrollToItem(int position) {
		// The offset is the start position that centres the title. On a 1080px screen a 200px
		// title gives 540 - 100 = 440, so a title at x 900 needs 460, which the clamp below lowers
		// to 420 for the strip above.
		float offset = windowManager.getDefaultDisplay().getWidth() / 2
				- container.getChildAt(position).getWidth() / 2;
		float value = container.getChildAt(position).getX() - offset;
		if (value < 0) {
			value = 0;
		} else {
			if (value > maxScrollX) {
				value = maxScrollX;
			}
		}
		scrollView.scrollTo((int) value, (int) scrollView.getY());
	}

	public void setSelected(int position) {
		int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == position) {
				container.getChildAt(i).setSelected(true);
			} else {
				container.getChildAt(i).setSelected(false);
			}
		}
		// The scroll uses the children's laid-out x positions and maxScrollX, so it gives a
		// sensible result only after layout.
		scrollToItem(position);
	}

	public void setOnTopMenuChangedListener(OnTopMenuChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch asks ancestors not to intercept, so an enclosing scrolling parent does not
		// take the strip's horizontal swipes.
		requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	public static interface OnTopMenuChangedListener {
		void onMenuSelected(int index);
	}
}
