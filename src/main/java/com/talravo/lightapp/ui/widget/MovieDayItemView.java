/*
 * Inflates the movie day item layout into this RelativeLayout and keeps its title TextView for
 * setContent. setSelected only defers to the superclass, which also passes the selected state down
 * to the inflated children.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;

public class MovieDayItemView extends RelativeLayout {
	private TextView titleView;

	public MovieDayItemView(Context context) {
		super(context);
		initView(context);
	}



	private void initView(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.movie_day_item, this);
		titleView = (TextView) findViewById(R.id.movie_day_wall_item_view);	
	}

	/**
	 * 电影标题
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		titleView.setText(content);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}

}
