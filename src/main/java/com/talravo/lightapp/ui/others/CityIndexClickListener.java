/*
 * Finishes the location chooser with the city at the position captured for this row, taking the
 * activity from the clicked view's context.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;

/**
 * 根据城市索引点击事件设置
 *
 */
class CityIndexClickListener implements View.OnClickListener {

	private int position;
	final LocationChooseActivity.CityListAdapter holder;

	CityIndexClickListener(LocationChooseActivity.CityListAdapter holder, int position) {
		this.holder = holder;
		this.position = position;

	}

	@Override
	public void onClick(View view) {
		((LocationChooseActivity) view.getContext()).finishWithCity(holder.cities.get(position));
	}
}
