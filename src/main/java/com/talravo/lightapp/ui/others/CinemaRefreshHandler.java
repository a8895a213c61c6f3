/*
 * Pull-to-refresh callback for CinemaFragment. Pulling is allowed by the default content check.
 * Starting a refresh makes the newest location the query origin, requests page 0 and empties the
 * current list. The list is cleared rather than set to null, so the adapter stays and the 127
 * reply appends into it.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;

import com.talravo.lightapp.ui.widget.refresh.ptr.PtrDefaultHandler;
import com.talravo.lightapp.ui.widget.refresh.ptr.PtrFrameLayout;
import com.talravo.lightapp.ui.widget.refresh.ptr.PtrHandler;

class CinemaRefreshHandler implements PtrHandler {

	final CinemaFragment fragment;
	CinemaRefreshHandler(CinemaFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
			fragment.lastLng = fragment.currentLng;
			fragment.lastLat = fragment.currentLat;
			fragment.requestCinemas(0);
			if (fragment.cinemas != null) {
				fragment.cinemas.clear();
				fragment.cinemaAdapter.notifyDataSetChanged();
			}
	}

}
