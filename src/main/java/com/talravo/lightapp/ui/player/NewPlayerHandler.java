/*
 * Runs on the looper of the thread that constructs it, because the no-argument Handler constructor
 * binds to that thread, and acts on only two codes from NewLightAppPlayer: 222 shows a short toast
 * and 333 runs the player's jsCallback in its web view.
 */
package com.talravo.lightapp.ui.player;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class NewPlayerHandler extends Handler
{
    final NewLightAppPlayer player;
    
    NewPlayerHandler(final NewLightAppPlayer player) {
        this.player = player;
    }
    
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 222: {
                Toast.makeText(this.player, "分享失败或未安装相应的分享应用", Toast.LENGTH_SHORT).show();
                break;
            }
            case 333: {
                // Runs jsCallback as JavaScript in the page. A null or empty jsCallback does nothing.
                if (this.player.jsCallback != null && !this.player.jsCallback.equals("")) {
                    this.player.webView.loadUrl("javascript:" + this.player.jsCallback + ";");
                    break;
                }
                break;
            }
        }
    }
}
