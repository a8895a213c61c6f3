/*
 * When the locate animation ends, writes the fragment's cityName into the location text. A null,
 * "null" or empty name is first replaced by the failure text, which then stays in cityName.
 */
package com.talravo.lightapp.ui.others;

import android.view.animation.Animation;

class LocationAnimationListener implements Animation.AnimationListener {

	final CinemaFragment fragment;
	LocationAnimationListener(CinemaFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(fragment.cityName == null || fragment.cityName.equals("null") || fragment.cityName.equals(""))	
			{
			fragment.cityName = "定位失败";
			}
		fragment.locationText.setText("当前位置："+ fragment.cityName);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
