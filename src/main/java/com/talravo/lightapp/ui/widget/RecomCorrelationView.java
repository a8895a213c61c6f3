package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;

import java.util.ArrayList;

/**
 * 相关推荐面板: a horizontal row of recommended apps, one per player page. Selecting one marks it
 * and scrolls the row to bring it toward the middle.
 */
public class RecomCorrelationView extends LinearLayout {
	private LinearLayout container = null;
	private HorizontalScrollView scrollView = null;
	RecommendSelectListener listener = null;
	private View.OnClickListener itemClickListener = new RecomClickListener(this);

	public RecomCorrelationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.recom_correlation_view, this);
		container = (LinearLayout) findViewById(R.id.recommand_container);
		scrollView = (HorizontalScrollView) findViewById(R.id.recommend_scrollview);
	}

	/**
	 * Replaces the row with one item per app; the item's tag is its index, which is the page index.
	 */
	public void setDataSource(ArrayList<LightApp> apps) {
		container.removeAllViews();
		for (int i = 0; i < apps.size(); i++) {
			RecomCorrelationItemView item = new RecomCorrelationItemView(getContext());
			item.bind(apps.get(i).appName, apps.get(i).appIcon);
			item.setTag(i);
			item.setOnClickListener(itemClickListener);
			container.addView(item);
		}
	}

	/**
	 * Only the item at position ends up selected.
	 */
	public void setSelected(int position) {
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setSelected(i == position);
		}
		if (position >= 0 && position < container.getChildCount()) {
			View item = container.getChildAt(position);
			scrollView.smoothScrollTo(item.getLeft() - (scrollView.getWidth() - item.getWidth()) / 2, 0);
		}
	}

	/**
	 * Called with the pager's current page when the panel opens, so the shown app is marked.
	 */
	public void setViewPagerNum(int position) {
		setSelected(position);
	}

	public void setOnRecomMenuChangedListener(RecommendSelectListener listener) {
		this.listener = listener;
	}

	public static interface RecommendSelectListener {
		void onRecommendSelected(int position);
	}
}
