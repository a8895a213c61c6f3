/*
 * Carries work back onto the player's thread, where each message code either changes a
 * LightAppPlayer field that its other code reads, such as stateFlag, backPressCount or pendingApp,
 * or calls one of the player's methods with the message. Because it uses the no-argument Handler
 * constructor, it must be created on a thread with a Looper, and its cases then run on that
 * thread, which lets them touch views and show toasts. Code 113 hands an encoded payload to
 * ApiRequest with the player's mainHandler as the receiver.
 */
package com.talravo.lightapp.ui.player;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.util.AppUtils;

class PlayerHandler extends Handler
{
    final LightAppPlayer player;
    
    PlayerHandler(final LightAppPlayer player) {
        this.player = player;
    }
    
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            // Runs at most once, because stateFlag stays true afterwards. Later 999
            // messages neither replay the halo nor touch the layout.
            case 999: {
                if (!this.player.stateFlag) {
                    final Animation animation = AnimationUtils.loadAnimation(this.player, R.anim.anim_light_player_halo);
                    this.player.firstLoadLayout.startAnimation(animation);
                    // The animation is started first, then the layout is hidden.
                    this.player.firstLoadLayout.setVisibility(View.GONE);
                    this.player.stateFlag = true;
                    break;
                }
                break;
            }
            case 1: {
                // Both the installed-package check and the appId match must pass; a null
                // currentApp.appId would throw here.
                if (AppUtils.isPackageInstalled(this.player, this.player.pkgName) && this.player.currentApp.appId.equals(this.player.currentApp().appId)) {
                    this.player.showCloudAppPopup();
                    break;
                }
                break;
            }
            case 110: {
                this.player.pushPageTask(msg);
                break;
            }
            case 222: {
                Toast.makeText(this.player, "分享失败或未安装相应的分享应用", Toast.LENGTH_SHORT).show();
                break;
            }
            case 112: {
                final LightAppPlayer player = this.player;
                ++player.backPressCount;
                break;
            }
            case 8: {
                // msg.obj must be a LightApp. It is stored before the call so pendingApp is
                // already set when shareEncodedUrl runs with the type taken from arg1.
                this.player.pendingApp = (LightApp)msg.obj;
                final int type = msg.arg1;
                this.player.shareEncodedUrl(type);
                break;
            }
            case 107: {
                this.player.handleRecommendMessage(msg);
                break;
            }
            case 113: {
                // Base64-encode the payload (without line breaks) and send it as request 107
                final String ddd = (String)msg.obj;
                final StringBuffer sb1 = new StringBuffer();
                String qqqq = "";
                try {
                    // Flag 0 is Base64.DEFAULT, which breaks long output with newlines. A null
                    // payload throws inside this try, which leaves qqqq empty.
                    qqqq = new String(Base64.encode(ddd.getBytes(), 0));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty payload also encodes to an empty string, so nothing is requested for
                // it.
                if (!qqqq.equals("")) {
                    sb1.append(qqqq.replace("\n", ""));
                    ApiRequest.requestCached(this.player, 107, this.player.mainHandler, false, new Object[]{sb1});
                    break;
                }
                break;
            }
        }
    }
}
