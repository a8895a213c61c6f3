/*
 * Forwards a grid item tap to its GiftCategoryMgr, calling moveToUnsubscribed with the tapped
 * position.
 */
package com.talravo.lightapp.ui.widget;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	final GiftCategoryMgr manager;

	CategoryItemClickListener(GiftCategoryMgr manager) {
		this.manager = manager;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		manager.moveToUnsubscribed(position);
	}

}
