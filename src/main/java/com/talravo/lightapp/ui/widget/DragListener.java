/*
 * Drives live reordering of a DragSortGridView during a drag. All events are refused while
 * GiftActivity.lastType is 2, the value set by subcategory long-press drags. Otherwise the
 * listener tracks the dragged slot in gridView.dragPosition and mirrors each live swap in
 * gridView.positions. It reports start, hover, drop and end to the grid's reorderListener.
 * DragLongClickListener supplies the start position as the drag's local state and sets lastType to
 * 1 beforehand.
 */
package com.talravo.lightapp.ui.widget;

import android.view.DragEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.talravo.lightapp.ui.others.GiftActivity;

class DragListener implements View.OnDragListener {
	final DragSortGridView gridView;

	DragListener(DragSortGridView gridView2) {
		this.gridView = gridView2;
	}

	@Override
	public boolean onDrag(View view, DragEvent dragEvent) {
		// A false result to the start event tells the framework that this view takes no part in
		// the drag.
		if (GiftActivity.lastType == 2) {
			return false;
		}
		final int action = dragEvent.getAction();
		final int x = Math.round(dragEvent.getX());
		final int y = Math.round(dragEvent.getY());
		int position = -1;
		switch (action) {
		case DragEvent.ACTION_DRAG_STARTED:
			// Each drag starts with a fresh PositionMap sized to the adapter count, so swaps from
			// an earlier drag do not carry over.
			gridView.positions = gridView.new PositionMap(gridView
					.getAdapter().getCount());
			// The local state is the Integer position that the long-click listener passed to
			// startDrag.
			gridView.dragPosition = (Integer) dragEvent.getLocalState();
			// The fade-out is loaded only once and is reused for later drags.
			if (gridView.animation == null) {
				gridView.animation = AnimationUtils.loadAnimation(
						gridView.getContext(), android.R.anim.fade_out);
			}
			gridView.getViewAtPosition(gridView.dragPosition).startAnimation(
					gridView.animation);
			gridView.reorderListener.onDragStart(gridView.dropIndex);
			break;

		case DragEvent.ACTION_DRAG_ENTERED:
			break;

		case DragEvent.ACTION_DRAG_LOCATION:
			// While animating is true, location events neither report nor swap, so at most one
			// move runs at a time.
			if (!gridView.animating) {
				// onSwapped gets the raw coordinates on each handled location event, whether or
				// not a swap follows.
				gridView.reorderListener.onSwapped(x, y);

				position = gridView.pointToPosition(x, y);
				// pointToPosition gives the item under the finger; positions.indexOf gives the slot
				// that item holds after the swaps made so far.
				position = (position == AdapterView.INVALID_POSITION) ? -1
						: gridView.positions.indexOf(position);
				if (-1 != position) {
					if (gridView.dragPosition != position
							&& gridView.reorderListener.canDrag(position)) {
						// Order matters: the grid moves the item, then the map records it, then
						// dragPosition follows, so the next indexOf sees this swap. For example,
						// dragging from slot 2 over slot 5 calls moveItem(2, 5) and
						// movePosition(2, 5), and dragPosition becomes 5.
						gridView.moveItem(gridView.dragPosition, position);
						gridView.positions.movePosition(gridView.dragPosition, position);
						gridView.dragPosition = position;
						gridView.animating = true;
					}
				}
			}
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			// Leaving the grid reports (0, 0) to onSwapped.
			gridView.reorderListener.onSwapped(0, 0);
			break;

		case DragEvent.ACTION_DROP:
			int pointPosition = gridView.pointToPosition(x, y);
			position = (pointPosition == AdapterView.INVALID_POSITION) ? -1
					: gridView.positions.indexOf(pointPosition);
			// canDrag gets the item under the finger, while onReordered gets the slot it holds.
			if (gridView.reorderListener.canDrag(pointPosition)) {
				// Clears the fade-out that was started on the dragged item when the drag began.
				gridView.getViewAtPosition(gridView.dragPosition)
						.clearAnimation();

				if (gridView.reorderListener != null) {
					// The reorder is reported from the start position in the local state, not from
					// the live dragPosition. Nothing is reported when the drop slot is invalid or
					// equals the start.
					int draggingPosition = (Integer) dragEvent.getLocalState();
					if (position != AdapterView.INVALID_POSITION
							&& position != draggingPosition) {
						gridView.reorderListener.onReordered(draggingPosition,
								position);
					}
				}
			}
			break;

		case DragEvent.ACTION_DRAG_ENDED:
			// dropIndex is the long-pressed position set before startDrag, so onDragStart and
			// onDragEnd receive the same value.
			gridView.reorderListener.onDragEnd(gridView.dropIndex);
			break;

		default:
			break;
		}
		return true;
	}

}
