package com.talravo.lightapp.ui.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * 分页加载: reports how far the list has scrolled, and asks for the next page once its last row
 * is shown, unless the last page has come (loadFinished) or a page is still loading (canScroll
 * returns true while busy).
 */
public class ScrollLoadListener implements AbsListView.OnScrollListener {
	private ScrollListener listener;
	private int currentPage = 0;
	private boolean loadFinished = false;

	public ScrollLoadListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		if (first != null) {
			// Distance in px from the top of the list, counting rows above as the first row's height.
			listener.onScrolled(firstVisibleItem * first.getHeight() - first.getTop());
		}
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !loadFinished && !listener.canScroll()) {
			currentPage++;
			listener.onPageChanged(currentPage);
		}
	}

	/**
	 * true once the last page has come, which stops further page requests.
	 */
	public void setLoadFinished(boolean loadFinished) {
		this.loadFinished = loadFinished;
	}

	/**
	 * Sets the page last loaded; the next request asks for the page after it.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
