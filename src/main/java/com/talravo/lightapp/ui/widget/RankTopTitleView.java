/*
 * Serves as one tab title in TopMenuView: a text view with an underline that shows only while the
 * tab is selected. setText measures the text with no size limit and sizes the underline from that
 * width.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.util.CommonUtils;

public class RankTopTitleView extends RelativeLayout {
	private TextView titleView;
	private View bottomLine;

	public RankTopTitleView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_rank_top_title, this);
		titleView = (TextView) findViewById(R.id.widget_rank_top_view);
		bottomLine = findViewById(R.id.bottom_line);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setText(String text) {
		titleView.setText(text);
		// UNSPECIFIED specs make the text report its natural width before any layout pass. If it
		// measures 100px and dipToPx returns 16px for 8dp, the line is 84px wide.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		titleView.measure(w, h);
		int width = titleView.getMeasuredWidth()
				- CommonUtils.dipToPx(getContext(), 8.0f);
		ViewGroup.LayoutParams params = bottomLine.getLayoutParams();
		params.width = width;
		params.height = CommonUtils.dipToPx(getContext(), 2.0f);
		bottomLine.setLayoutParams(params);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			bottomLine.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the line's space, so the title does not shift when
			// selection changes.
			bottomLine.setVisibility(View.INVISIBLE);
		}
	}
}
