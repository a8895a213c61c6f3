/*
 * Shows a toast on CheckImageActivity when message 222 reports that sharing failed or no share app
 * is installed. Other codes are ignored.
 */
package com.talravo.lightapp.ui.others;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ShareResultHandler extends Handler {
    final CheckImageActivity activity;

    ShareResultHandler(CheckImageActivity checkImageActivity) {
        this.activity = checkImageActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what)
        {
            case 222:
                Toast.makeText(activity, "分享失败或未安装相应的分享应用", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
