/*
 * Click listener for a MoviePhotoWallView item that reads the tapped view's Integer tag as a
 * position.
 */
package com.talravo.lightapp.ui.widget;

import android.view.View;

class MoviePhotoClickListener implements View.OnClickListener {
	final MoviePhotoWallView wall;

	MoviePhotoClickListener(MoviePhotoWallView view) {
		wall = view;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
	}

}
