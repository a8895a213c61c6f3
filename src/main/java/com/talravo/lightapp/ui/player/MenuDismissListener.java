package com.talravo.lightapp.ui.player;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The command button stays hidden while the recommend tab popup or the hint popup shows, and
 * returns otherwise. recomTabPopup must be non-null.
 */
class MenuDismissListener implements PopupWindow.OnDismissListener {
    final LightAppPlayer player;

    MenuDismissListener(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public void onDismiss() {
        if (player.recomTabPopup.isShowing()) {
            player.commandAppButton.setVisibility(View.GONE);
        } else if (player.hintPopup != null) {
            if (!player.hintPopup.isShowing()) {
                player.commandAppButton.setVisibility(View.VISIBLE);
            }
        } else {
            player.commandAppButton.setVisibility(View.VISIBLE);
        }
    }
}
