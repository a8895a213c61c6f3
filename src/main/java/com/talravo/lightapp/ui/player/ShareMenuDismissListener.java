package com.talravo.lightapp.ui.player;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The button returns only if the hint popup is not showing. hintPopup must be non-null here.
 */
class ShareMenuDismissListener implements PopupWindow.OnDismissListener {
    final LightAppPlayer player;

    ShareMenuDismissListener(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public void onDismiss() {
        if (!player.hintPopup.isShowing()) {
            player.commandAppButton.setVisibility(View.VISIBLE);
        }
    }
}
