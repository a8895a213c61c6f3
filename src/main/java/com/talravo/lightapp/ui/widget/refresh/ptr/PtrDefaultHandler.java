package com.talravo.lightapp.ui.widget.refresh.ptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

	/**
	 * A pull may start only while the content is scrolled to its top.
	 */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return !content.canScrollVertically(-1);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}
}
