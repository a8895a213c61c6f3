/*
 * Sizes the banner image from the scroll view's width on one pre-draw pass, when layout widths are
 * known.
 */
package com.talravo.lightapp.ui.others;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class AspectRatioPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    AspectRatioPreDrawListener(ActionDetailActivity actionDetailActivity){
        activity = actionDetailActivity;
    }

    final ActionDetailActivity activity;

	@Override
	public boolean onPreDraw() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.bannerImage.getLayoutParams();
		params.width = activity.scrollView.getWidth();
		// Width 1080 with imageWidth 4 and imageHeight 3 gives height 1440; the int cast drops any
		// fraction.
		params.height = (int) (params.width * activity.imageWidth / activity.imageHeight);
		activity.bannerImage.setLayoutParams(params);
		ViewTreeObserver observer = activity.bannerImage.getViewTreeObserver();
		// Unregistering makes this run once, and returning true lets the current frame draw.
		observer.removeOnPreDrawListener(this);
		return true;
	}
}
