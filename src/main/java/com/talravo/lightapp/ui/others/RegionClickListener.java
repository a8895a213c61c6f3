package com.talravo.lightapp.ui.others;

import android.view.View;

import com.talravo.lightapp.network.ApiRequest;

class RegionClickListener implements android.view.View.OnClickListener {
	RegionClickListener(CinemaFragment.RegionPopAdapter regionpopadapter) {
		picker = regionpopadapter;
	}
	
	final CinemaFragment.RegionPopAdapter picker;

	@Override
	public void onClick(View view) {
		// The tag must be an Integer index into regions.
		Integer integer = (Integer)view.getTag();
		// Reselecting the current region skips the reload. A new region resets paging to page 0
		// and clears cinemas before request 127.
		if(!picker.fragment.regionName.equals(picker.regions.get(integer.intValue()).regionname))
		{
			picker.fragment.regionName = picker.regions.get(integer.intValue()).regionname;
			picker.fragment.areaText.setText((new StringBuilder("  ")).append(picker.fragment.regionName).toString());
			picker.fragment.scrollListener.setPage(0);
			picker.fragment.scrollListener.setLoadFinished(false);
			picker.fragment.cinemas.clear();
			ApiRequest.request(picker.fragment.c(), 127, picker.fragment.handler, new Object[] {
				CinemaFragment.buildParamsFor(picker.fragment, 3, 0)
			});
		}
		// The popup is dismissed on every click.
		if(picker.fragment.areaPopup != null)
			picker.fragment.areaPopup.dismiss();
	}
}
