/*
 * Click handler for a row in the cinema fragment's region popup. Each row's tag holds its index
 * into the adapter's region list. Picking a different region stores its name, shows it in the area
 * label, resets paging to page 0, clears any loaded cinemas and sends request 127. The popup is
 * dismissed whether or not the region changed.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;

import com.talravo.lightapp.network.ApiRequest;

class RegionClickListener implements android.view.View.OnClickListener {
	RegionClickListener(CinemaFragment fragment, CinemaFragment.RegionPopAdapter regionpopadapter) {
		this.fragment = fragment;
		picker = regionpopadapter;
	}
	
	final CinemaFragment fragment;
	final CinemaFragment.RegionPopAdapter picker;

	@Override
	public void onClick(View view) {
		Integer integer = (Integer)view.getTag();
		if(!fragment.regionName.equals(picker.regions.get(integer.intValue()).regionname))
		{
			fragment.regionName = picker.regions.get(integer.intValue()).regionname;
			fragment.areaText.setText((new StringBuilder("  ")).append(fragment.regionName).toString());
			fragment.scrollListener.setCurrentPage(0);
			fragment.scrollListener.setLoadFinished(false);
			if (fragment.cinemas != null) {
				fragment.cinemas.clear();
				fragment.cinemaAdapter.notifyDataSetChanged();
			}
			ApiRequest.request(fragment.getActivity(), 127, fragment.handler, new Object[] {
				fragment.buildParams(3, 0)
			});
		}
		if(fragment.areaPopup != null)
			fragment.areaPopup.dismiss();
	}
}
