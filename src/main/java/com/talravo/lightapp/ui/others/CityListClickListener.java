/*
 * Hot-city click handler that finishes the location chooser with the city at the captured
 * position.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;

import com.talravo.lightapp.bean.CityItem;

/**
 * 热门城市点击事件设置
 *
 */
class CityListClickListener implements View.OnClickListener {

	private int position ;
	final LocationChooseActivity.HotCityAdapter holder;

	CityListClickListener( LocationChooseActivity.HotCityAdapter holder, int position){
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		LocationChooseActivity activity = (LocationChooseActivity) view.getContext();
		// The city comes from the activity's hotCities list at that position, not from the adapter
		// held in holder.
		CityItem city = activity.hotCities.get(position);
		activity.finishWithCity(city);
	}
}
