/*
 * Reads the positions of the activity's topLayout and of the list on every scroll event and
 * toggles copyTopLayout to match.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.AbsListView;

/**
 * Keeps the movie header in view: once the list's topLayout (in the second list header) reaches
 * the top of the list, the copy outside the list is shown; otherwise the copy is hidden.
 */
class CinemaDetailsScrollListener implements AbsListView.OnScrollListener {
	final CinemaDetailsActivity activity;

	CinemaDetailsScrollListener(CinemaDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean scrolledAway;
		// Past position 1 the second header is off screen, so the copy shows.
		if (firstVisibleItem > 1) {
			scrolledAway = true;
		} else {
			int[] topPos = new int[2];
			int[] listPos = new int[2];
			activity.topLayout.getLocationOnScreen(topPos);
			view.getLocationOnScreen(listPos);
			// At position 1 the screen Y values decide; at position 0 the copy stays hidden.
			// Example: topLayout at y 180 and the list at y 200 shows the copy.
			scrolledAway = firstVisibleItem == 1 && topPos[1] <= listPos[1];
		}
		activity.copyTopLayout.setVisibility(scrolledAway ? View.VISIBLE : View.GONE);
	}
}
