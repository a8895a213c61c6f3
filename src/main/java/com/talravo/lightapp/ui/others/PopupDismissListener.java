/*
 * When the activity's popup is dismissed, hides the dim background image, but only if the popup
 * exists and is no longer showing.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final AddressManagerActivity activity;

    PopupDismissListener(AddressManagerActivity addressManagerActivity) {
        this.activity = addressManagerActivity;
    }

    @Override
    public void onDismiss() {
        if ((activity.popupWindow != null) && (!activity.popupWindow.isShowing())) {
            activity.popBgImage.setVisibility(View.GONE);
        }
    }
}
