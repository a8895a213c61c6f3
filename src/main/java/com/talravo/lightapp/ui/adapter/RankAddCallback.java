/*
 * Completion callback for an add from the rank list: it sets the have_new_add_app preference,
 * refreshes the new-app badge and shows an added-to-favorites toast through the adapter's
 * activity.
 */
package com.talravo.lightapp.ui.adapter;

import android.widget.Toast;

import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.Listener;

class RankAddCallback implements Listener {
    final RankAdapter owner;

    RankAddCallback(RankAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        AppPrefs.putBoolean("have_new_add_app", true);
        ImageUtils.refreshNewAppBadge();
        Toast.makeText(owner.activity, "已添加至收藏", Toast.LENGTH_SHORT).show();
    }
}
