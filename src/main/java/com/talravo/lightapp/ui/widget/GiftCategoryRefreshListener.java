package com.talravo.lightapp.ui.widget;

import com.talravo.lightapp.util.Listener;

/**
 * Completion callback with an empty body; it only keeps the manager.
 */
class GiftCategoryRefreshListener implements Listener{
	final GiftCategoryMgr manager;

	GiftCategoryRefreshListener(GiftCategoryMgr manager) {
		this.manager = manager;
	}
	
	@Override
	public void onComplete() {
	}
}
