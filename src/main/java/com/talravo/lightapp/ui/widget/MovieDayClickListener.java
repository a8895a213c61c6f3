/*
 * Handles a tap on a MovieDayMenuView entry, reading the index from the tapped view's Integer tag.
 */
package com.talravo.lightapp.ui.widget;

import android.view.View;

class MovieDayClickListener implements View.OnClickListener {
	final MovieDayMenuView menuView;

	MovieDayClickListener(MovieDayMenuView view) {
		menuView = view;
	}

	@Override
	public void onClick(final View view) {
		int position = (Integer) view.getTag();
		// With no listener set the tap is ignored, and even the selection does not change.
		if (menuView.listener != null) {
			menuView.setSelected(position);
			menuView.listener.onDaySelected(position, menuView.items.get(position));
		}
	}

}
