package com.talravo.lightapp.ui.player;

import android.widget.Toast;

import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.Listener;

/**
 * On completion, sets the new-app flag, refreshes the badge and confirms with a toast.
 */
class FavoriteCallback implements Listener {
    final LightAppPlayer player;

    FavoriteCallback(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public void onComplete() {
        AppPrefs.putBoolean("have_new_add_app", true);
        ImageUtils.refreshNewAppBadge();
        Toast.makeText(player, "已添加至收藏", Toast.LENGTH_SHORT).show();
    }
}
