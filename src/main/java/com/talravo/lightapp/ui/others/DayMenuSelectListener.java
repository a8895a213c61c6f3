/*
 * Stores the chosen day on the activity. When the day index changes, it requests data with code
 * 131 using buildParams(3) and mirrors the selection onto copyDayMenu. dayIndex is updated last,
 * so the comparison sees the previous index.
 */
package com.talravo.lightapp.ui.others;

import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.widget.MovieDayMenuView;

class DayMenuSelectListener implements MovieDayMenuView.OnDaySelectListener {

	final CinemaDetailsActivity activity;
	DayMenuSelectListener(CinemaDetailsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDaySelected(int currentIdx, String day) {
		activity.day = day;
		if(activity.dayIndex != currentIdx){
			ApiRequest.request(activity, 131,
					activity.handler, activity.buildParams(3));
			activity.copyDayMenu.setSelected(currentIdx);
		}
		activity.dayIndex = currentIdx;
	}
}
