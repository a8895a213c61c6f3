/*
 * Handles a tap on a RecomCorrelationView item, using the tapped view's Integer tag as the
 * position.
 */
package com.talravo.lightapp.ui.widget;

import android.view.View;

class RecomClickListener implements View.OnClickListener {
	final RecomCorrelationView view;

	RecomClickListener(RecomCorrelationView view) {
		this.view = view;
	}

	@Override
	public void onClick(View arg0) {
		int position = (Integer)arg0.getTag();
		// With no listener the tap is ignored. Otherwise the listener is told before the selection
		// changes.
		if(view.listener!=null) {
			view.listener.onRecommendSelected(position);
			view.setSelected(position);
		}
	}

}
