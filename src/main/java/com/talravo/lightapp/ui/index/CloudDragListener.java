/*
 * Connects DragSortGridView's drag events to CloudDeskFragment. A drag start records the item,
 * shows the top menu and puts the adapter in edit mode, and a drag end undoes the menu and edit
 * mode. A reorder moves the item and asks the fragment's handler to persist the order.
 */
package com.talravo.lightapp.ui.index;

import android.os.Message;

import com.talravo.lightapp.ui.widget.DragSortGridView;

/**
 * Drag callbacks of a desktop page. The check (-2) and reorder (-1) entries cannot be dragged.
 * While an item is dragged the top menu is shown, so it can be dropped on delete or shortcut.
 */
class CloudDragListener implements DragSortGridView.OnReorderingListener {
	final CloudDeskFragment fragment;

	CloudDragListener(CloudDeskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean canDrag(int position) {
		// Positions outside the list, such as a touch past the last cell, are not draggable.
		if (position < 0 || position >= fragment.items.size()) {
			return false;
		}
		String appId = fragment.items.get(position).mLightApp.appId;
		return !"-1".equals(appId) && !"-2".equals(appId);
	}

	/**
	 * selectedIndex records the dragged item, which onItemMenuSelected acts on after a drop on the
	 * top menu.
	 */
	@Override
	public void onDragStart(int position) {
		fragment.selectedIndex = position;
		fragment.setTopMenuVisible(true);
		fragment.adapter.startEdit(fragment.gridView, position);
		fragment.adapter.notifyDataSetChanged();
	}

	/**
	 * Nothing happens during intermediate swaps; the list changes only in onReordered.
	 */
	@Override
	public void onSwapped(int from, int to) {
	}

	@Override
	public void onDragEnd(int position) {
		fragment.setTopMenuVisible(false);
		fragment.adapter.stopEdit();
		fragment.adapter.notifyDataSetChanged();
	}

	/**
	 * The adapter moves the item, then message 100 saves every position of the page.
	 */
	@Override
	public void onReordered(int from, int to) {
		fragment.adapter.moveItem(from, to);
		Message msg = new Message();
		msg.what = 100;
		fragment.handler.sendMessage(msg);
	}
}
