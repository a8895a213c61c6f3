package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.talravo.lightapp.R;

/**
 * 剧照墙: a horizontally scrolling row of movie stills.
 */
public class MoviePhotoWallView extends LinearLayout {
	private LinearLayout container = null;
	private HorizontalScrollView scrollView = null;
	private View.OnClickListener itemClickListener = new MoviePhotoClickListener(this);

	public MoviePhotoWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.movie_photo_view, this);
		container = (LinearLayout) findViewById(R.id.movie_container);
		scrollView = (HorizontalScrollView) findViewById(R.id.movie_scrollview);
	}

	/**
	 * Replaces the row with one MoviePhotoItemView per image URL, its index stored as the tag.
	 */
	public void setData(String[] urls) {
		container.removeAllViews();
		for (int i = 0; i < urls.length; i++) {
			MoviePhotoItemView item = new MoviePhotoItemView(getContext());
			item.setContent(urls[i]);
			item.setTag(i);
			item.setOnClickListener(itemClickListener);
			container.addView(item);
		}
		scrollView.scrollTo(0, 0);
	}
}
