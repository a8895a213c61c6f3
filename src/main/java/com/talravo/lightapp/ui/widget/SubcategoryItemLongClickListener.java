/*
 * Begins a drag from a subcategory grid: binds the pressed app to the GiftCategoryFragment,
 * vibrates, records the position and starts the drag.
 */
package com.talravo.lightapp.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.talravo.lightapp.ui.others.GiftActivity;

class SubcategoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final SubcategoryView owner;

	SubcategoryItemLongClickListener(SubcategoryView view) {
		this.owner = view;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v,
			int position, long arg3) {
		owner.dragController.bindApp(owner.items.get(position),
				owner.dragCallback, owner.position);
		owner.vibrator.vibrate(50);
		// Type 2 makes DragListener refuse this drag.
		GiftActivity.lastType = 2;
		owner.lastDragPosition = position;
		// The pressed position becomes the drag's local state.
		v.startDrag(null, new View.DragShadowBuilder(v), position, 0);
		return true;
	}
}
