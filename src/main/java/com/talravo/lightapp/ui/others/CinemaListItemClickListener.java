/*
 * Handles taps in the film list of the cinema details screen. A tap on a different position inside
 * the films list cancels any pending refresh on the activity and schedules a delayed one for that
 * position.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.AdapterView;

class CinemaListItemClickListener implements AdapterView.OnItemClickListener {

	final CinemaDetailsActivity activity;
	CinemaListItemClickListener(CinemaDetailsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if(activity.movieIndex != position && position <= (activity.films.size() - 1)){
			activity.cancelPendingRefresh();
			activity.sendDelayedRefresh(position);
		}
	}

}
