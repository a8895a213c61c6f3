/*
 * Opens the tapped light app of the secondary screen in LightAppPlayer, marked as played from
 * "Scene".
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.ui.player.LightAppPlayer;

class SecondaryItemClickListener implements AdapterView.OnItemClickListener {

    SecondaryItemClickListener(SecondaryActivity secondaryActivity){
        super();
        this.activity = secondaryActivity;
    }

    final SecondaryActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes secondary.lightApps, the same list SecondaryDataHandler hands to the
        // adapter, so rows exist only after secondary has loaded.
        LightApp app = activity.secondary.lightApps.get(position);
        Intent intent = new Intent(activity, LightAppPlayer.class);
        intent.putExtra("play_from", "Scene");
        intent.putExtra("app", app);
        activity.startActivity(intent);
    }
}
