/*
 * Opens the player for a tapped history row and then closes the sliding menu.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.ui.player.LightAppPlayer;

class HistoryClickListener implements View.OnClickListener {
    final AppListAdapter owner;

    HistoryClickListener(AppListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag that getView sets, so it indexes the adapter's reversed
        // list. The extras match openPlayer's.
        int position = ((Integer) v.getTag());
        LightApp app = owner.apps.get(position);
        Intent intent = new Intent(owner.context, LightAppPlayer.class);
        intent.putExtra("app", app);
        intent.putExtra("play_from", "History");
        owner.context.startActivity(intent);
        MainActivity.instance.getSlidingMenu().closeMenu();
    }
}
