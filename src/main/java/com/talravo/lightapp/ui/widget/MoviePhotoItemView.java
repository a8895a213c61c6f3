/*
 * Inflates the movie photo item layout and keeps its ImageView. setContent gives the url and that
 * view to ImageUtils.display for loading. setSelected only defers to the superclass, which passes
 * the state down to the children.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talravo.lightapp.R;
import com.talravo.lightapp.util.ImageUtils;

public class MoviePhotoItemView extends RelativeLayout {
	private ImageView photoView;

	public MoviePhotoItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.movie_photo_item,
				this);
		photoView = (ImageView) findViewById(R.id.movie_photo_wall_item_view);
	}

	public void setContent(String url) {
		ImageUtils.display(url, photoView);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}
}
