/*
 * Connects the drag-sort grid to GiftCategoryFragment. A drag start records the cell as
 * selectedIndex, switches the activity's title bar by the item's app type and puts the adapter
 * into edit mode. A drag end switches the bar back and leaves edit mode.
 */
package com.talravo.lightapp.ui.others;

import com.talravo.lightapp.ui.adapter.CloudDesktopAdapter;
import com.talravo.lightapp.ui.widget.DragSortGridView;

class GiftReorderListener implements DragSortGridView.OnReorderingListener{

    final GiftCategoryFragment owner;

    GiftReorderListener(GiftCategoryFragment owner){
        this.owner = owner;
    }

    @Override
    public void onSwapped(int from, int to) {
    }

    @Override
    public void onReordered(int from, int to) {
        CloudDesktopAdapter adapter = (CloudDesktopAdapter) owner.gridView.getAdapter();
        // The adapter moves the item, then saveOrder stores each entry's index as its position.
        adapter.moveItem(from, to);
        owner.saveOrder();
    }

    // the trailing "add" entry cannot be dragged
    @Override
    public boolean canDrag(int position) {
        // With three apps plus the add cell, only positions 0 to 2 can be dragged.
        return (position != owner.items.size() - 1);
    }

    @Override
    public void onDragStart(int position) {
        ((GiftActivity) owner.getActivity()).toggleTitleBar(true,
                owner.items.get(position).appType);
        owner.selectedIndex = position;
        owner.gridAdapter.startEdit(owner.gridView, position);
        owner.gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDragEnd(int position) {
        ((GiftActivity) owner.getActivity()).toggleTitleBar(false, 1);
        owner.gridAdapter.stopEdit();
        owner.gridAdapter.notifyDataSetChanged();
    }
}
