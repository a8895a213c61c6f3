/*
 * Drop handler that only restores the fragment's drag listeners without adding anything; other
 * drag actions are accepted and ignored.
 */
package com.talravo.lightapp.ui.others;

import android.view.DragEvent;
import android.view.View;

class DragEndListener implements View.OnDragListener
{
	final GiftCategoryFragment owner;

	DragEndListener(GiftCategoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		switch (event.getAction()) {
			case DragEvent.ACTION_DROP:
				owner.resetDragListeners();
				break;
			default:
				break;
		}
		return true;
	}
}
