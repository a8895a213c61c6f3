package com.talravo.lightapp.ui.player;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The choose image hides only when the player menu is not showing. playerMenuPopup must be
 * non-null.
 */
class TipDismissListener implements PopupWindow.OnDismissListener {
    final LightAppPlayer player;

    TipDismissListener(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public void onDismiss() {
        if (!player.playerMenuPopup.isShowing()) {
            player.popChooseImage.setVisibility(View.GONE);
        }
    }
}
