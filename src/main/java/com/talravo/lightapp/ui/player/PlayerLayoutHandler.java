/*
 * Moves the player's commandAppButton between two bottom margins and closes recomTabPopup and
 * hintPopup whenever it does, or switches the player's pager to a page chosen through
 * recomTabPopup. The codes are tested one after another rather than in a switch, but each test
 * matches a single value of msg.what.
 */
package com.talravo.lightapp.ui.player;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.talravo.lightapp.util.CommonUtils;

class PlayerLayoutHandler extends Handler
{
    final LightAppPlayer player;
    
    PlayerLayoutHandler(final LightAppPlayer player) {
        this.player = player;
    }
    
    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (msg.what == 110) {
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.player.commandAppButton.getLayoutParams();
            // 100 is a raw pixel value, while the other case converts 193 dp, so this gap changes
            // with screen density.
            lp.bottomMargin = 100;
            this.player.commandAppButton.setLayoutParams(lp);
            if (this.player.recomTabPopup != null && this.player.recomTabPopup.isShowing()) {
                this.player.recomTabPopup.dismiss();
            }
            if (this.player.hintPopup != null && this.player.hintPopup.isShowing()) {
                this.player.hintPopup.dismiss();
            }
        }
        if (msg.what == 120) {
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.player.commandAppButton.getLayoutParams();
            lp.bottomMargin = CommonUtils.dipToPx(this.player, 193.0f);
            this.player.commandAppButton.setLayoutParams(lp);
            if (this.player.recomTabPopup != null && this.player.recomTabPopup.isShowing()) {
                this.player.recomTabPopup.dismiss();
            }
            if (this.player.hintPopup != null && this.player.hintPopup.isShowing()) {
                this.player.hintPopup.dismiss();
            }
        }
        if (msg.what == 966) {
            final int index = msg.arg1;
            // Unlike the cases above, recomTabPopup is dismissed without a null check, so it must
            // already exist here; arg1 is the page index.
            this.player.recomTabPopup.dismiss();
            this.player.playerViewPager.setCurrentItem(index);
        }
    }
}
