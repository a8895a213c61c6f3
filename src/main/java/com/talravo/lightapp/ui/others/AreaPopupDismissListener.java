/*
 * Hides the region arrow when the region popup is dismissed, but only if the popup really is no
 * longer showing.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.PopupWindow;

class AreaPopupDismissListener implements PopupWindow.OnDismissListener {

	final CinemaFragment fragment;
	AreaPopupDismissListener(CinemaFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onDismiss() {
		if(!fragment.areaPopup.isShowing()){
			fragment.areaArrow.setVisibility(View.GONE);
		}
	}

}
