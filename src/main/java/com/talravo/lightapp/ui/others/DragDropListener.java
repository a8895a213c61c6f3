/*
 * Drop target that adds the fragment's current lightApp to the desktop, then restores the
 * fragment's drag listeners.
 */
package com.talravo.lightapp.ui.others;

import android.view.DragEvent;
import android.view.View;

class DragDropListener implements View.OnDragListener
{
	final GiftCategoryFragment owner;

	DragDropListener(GiftCategoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		switch (event.getAction()) {
			case DragEvent.ACTION_DROP:
				owner.addAppToDesktop(owner.lightApp);
	        	owner.resetDragListeners();
				break;
			default:
				break;
		}
		// Returning true for every action keeps this view receiving the drag's later events.
		return true;
	}
}
