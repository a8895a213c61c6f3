/*
 * Ends the splash when its animation finishes by opening MainActivity with from set to 1 and
 * finishing the activity.
 */
package com.talravo.lightapp.ui.entry;

import android.content.Intent;
import android.view.animation.Animation;

import com.talravo.lightapp.ui.index.MainActivity;

class SplashAnimationListener implements Animation.AnimationListener   {
    final SplashActivity activity;
	
	SplashAnimationListener(SplashActivity activity){
		this.activity=activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Skipped when a click has already finished the activity, so MainActivity is not started a
		// second time.
		if (!activity.isFinishing()) {

			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("from", 1);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
