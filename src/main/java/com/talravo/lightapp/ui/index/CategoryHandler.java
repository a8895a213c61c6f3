/*
 * Routes messages from the category grid's adapter to the fragment. A message with what 2 opens
 * the category at position arg1, and other codes are ignored.
 */
package com.talravo.lightapp.ui.index;

import android.os.Handler;
import android.os.Message;

class CategoryHandler extends Handler {

    final OrderFragment fragment;

    CategoryHandler(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
//          打开分类专辑
            case 2:
                // 点击分类
                fragment.openCategory(msg.arg1);
                break;
        }
    }



}
