/*
 * Interface only: the frame asks checkCanDoRefresh with its content and header views, and calls
 * onRefreshBegin once released.
 */
package com.talravo.lightapp.ui.widget.refresh.ptr;

import android.view.View;

/**
 * Decides whether a pull may start, and runs the refresh once the header is released past the
 * refresh line.
 */
public interface PtrHandler {
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	void onRefreshBegin(PtrFrameLayout frame);
}
