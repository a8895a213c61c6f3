/*
 * While an app is dragged over GiftActivity's top menu, moves the menu's highlighted choice with
 * the drag's x position and clears it when the drag leaves. On a drop, passes the chosen menu
 * index to the current pager page's fragment. It returns true for every event so that Android
 * keeps delivering the drag.
 */
package com.talravo.lightapp.ui.others;

import android.view.DragEvent;
import android.view.View;

class GiftDragListener implements View.OnDragListener{

    final GiftActivity activity;

    GiftDragListener(GiftActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_LOCATION:
                activity.topMenu.selectByOffset(event.getX());
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                activity.topMenu.resetSelection();
                break;
            case DragEvent.ACTION_DROP:
                GiftCategoryFragment fragment = activity.pages.get(activity.pager.getCurrentItem());
                fragment.onMenuAction(activity.topMenu.getCurrentMenuSelectedIndex());
                break;
            default:
                break;
        }
        return true;
    }
}
