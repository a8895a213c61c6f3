/*
 * Looks a city up by name through CityDao and, on a match, finishes the location chooser with it.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;

import com.talravo.lightapp.bean.CityItem;
import com.talravo.lightapp.data.db.CityDao;

/**
 * 根据城市名称点击事件设置
 *
 */
class CityNameClickListener implements View.OnClickListener {

	private String cityName;
	final LocationChooseActivity activity;

	CityNameClickListener(LocationChooseActivity activity, String cityName){
		this.activity = activity;
		this.cityName = cityName;
	}

	@Override
	public void onClick(View view) {
		// Every "市" character is removed before the lookup, and no match leaves the screen open.
		CityItem city = CityDao.getCityByName(cityName.replace("市","") );
		if( city != null ){
			activity.finishWithCity(city);
		}
	}
}
