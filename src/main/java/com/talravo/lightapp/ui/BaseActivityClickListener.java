/*
 * Sends back-button taps to exitWithAnimation and menu-button taps to onMenuClicked; taps on any
 * other view are ignored.
 */
package com.talravo.lightapp.ui;

import android.view.View;

class BaseActivityClickListener implements View.OnClickListener {
    private final BaseActivity activity;

    BaseActivityClickListener(BaseActivity parent) {
        activity = parent;
    }

    @Override public void onClick(View view) {
        if (view.equals(activity.backButton)){
            activity.exitWithAnimation();
        }else if(view.equals(activity.menuButton)) {
            activity.onMenuClicked();
        }
    }
}
