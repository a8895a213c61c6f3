/*
 * Takes the UserInfo delivered for request 117, stores it as the shared user, persists it and
 * recomputes the login flags; other message codes are ignored.
 */
package com.talravo.lightapp;

import android.os.Handler;
import android.os.Message;

import com.talravo.lightapp.bean.UserInfo;
import com.talravo.lightapp.util.UserSafeUtils;

final class UserInfoHandler extends Handler {
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 117:
                MyApplication.userInfo = (UserInfo) msg.obj;
                UserSafeUtils.saveUserInfo(MyApplication.userInfo);
                MyApplication.updateLoginState();
                break;
            default:
                break;
        }

    }
}
