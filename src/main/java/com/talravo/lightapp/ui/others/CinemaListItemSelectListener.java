/*
 * Handles selection changes in the film list of the cinema details screen. Selecting a different
 * position inside the films list cancels the activity's pending refresh and schedules a delayed
 * one, so rapid moves leave only the last position's refresh pending.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.AdapterView;

class CinemaListItemSelectListener implements AdapterView.OnItemSelectedListener {

	final CinemaDetailsActivity activity;
	CinemaListItemSelectListener(CinemaDetailsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, final int position,
			long id) {
		if(activity.movieIndex != position && position <= (activity.films.size() - 1)){
			activity.cancelPendingRefresh();
			activity.sendDelayedRefresh(position);
		}
		
	}

	/**
	 * Losing the selection keeps movieIndex and loaded data unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
