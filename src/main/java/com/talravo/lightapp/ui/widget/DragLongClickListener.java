/*
 * Starts a drag when a grid item is long-pressed, unless the item is one of the fixed entries. The
 * pressed position is stored as gridView.dropIndex and passed as the drag's local state.
 * GiftActivity.lastType is set to 1 so that DragListener handles the drag.
 */
package com.talravo.lightapp.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.ui.others.GiftActivity;

class DragLongClickListener implements AdapterView.OnItemLongClickListener {
	final DragSortGridView gridView;

	DragLongClickListener(DragSortGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		CloudDesktopItem item = (CloudDesktopItem) gridView.getAdapter()
				.getItem(position);
		// 应用id为-1或-2的项不可拖动
		if (item != null
				&& (item.mLightApp.appId.equals("-1") || item.mLightApp.appId
						.equals("-2"))) {
			// Returning false leaves the long press unconsumed, and no drag starts.
			return false;
		} else {
			gridView.dropIndex = position;
			GiftActivity.lastType = 1;
			view.startDrag(null, new View.DragShadowBuilder(view), position, 0);
			return true;
		}
	}
}
