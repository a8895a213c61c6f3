/*
 * Runs RankAdapter's click actions from messages: what 1 adds the app at arg1, what 2 opens it in
 * the player, and what 998 carries a FlyMode whose floating icon is then animated.
 */
package com.talravo.lightapp.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talravo.lightapp.bean.FlyMode;
import com.talravo.lightapp.ui.widget.RoundedImageView;
import com.talravo.lightapp.util.ViewAnimUtils;

class RankHandler extends Handler {
    final RankAdapter owner;

    RankHandler(RankAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.addApp(msg.arg1);
                break;
            case 2:
                owner.openPlayer(msg.arg1);
                break;
            case 998:
                FlyMode flyMode = (FlyMode)msg.obj;
                RoundedImageView moveIcon = flyMode.roundedImageView;
                // The icon is added to moveView first so that it has layout params to resize; the
                // cast needs those to be FrameLayout.LayoutParams.
                flyMode.moveView.addView(moveIcon);
                ImageView clicked = flyMode.imageView;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)moveIcon.getLayoutParams();
                // Copying the clicked icon's current size and drawable makes the floating copy
                // start as a match of the tapped image.
                params.width = clicked.getWidth();
                params.height = clicked.getHeight();
                moveIcon.setLayoutParams(params);
                moveIcon.setImageDrawable(clicked.getDrawable());
                ViewAnimUtils.playEntryAnimation(moveIcon, flyMode.startX, flyMode.startY, flyMode.endX, flyMode.endY);
                break;
        }
    }
}
