/*
 * Callback contract for scroll progress, page changes, and whether scrolling is currently allowed.
 */
package com.talravo.lightapp.ui.widget;

public interface ScrollListener {
	public void onScrolled(float val);

	public void onPageChanged(int newPage);

	public boolean canScroll();
}
