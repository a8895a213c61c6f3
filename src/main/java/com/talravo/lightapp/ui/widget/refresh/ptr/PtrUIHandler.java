/*
 * Interface only; RefreshHeaderView implements it, so each header state change reaches the header
 * view as one of these four calls, each given the frame.
 */
package com.talravo.lightapp.ui.widget.refresh.ptr;

/**
 * Header callbacks: a pull starts (prepare), the refresh starts (begin), it ends (complete), and
 * the header is back out of sight (reset).
 */
public interface PtrUIHandler {
	void onUIReset(PtrFrameLayout frame);

	void onUIRefreshPrepare(PtrFrameLayout frame);

	void onUIRefreshBegin(PtrFrameLayout frame);

	void onUIRefreshComplete(PtrFrameLayout frame);
}
