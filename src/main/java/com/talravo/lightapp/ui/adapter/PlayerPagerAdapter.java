/*
 * Pages a list of PlayerFragment objects in a ViewPager, with FragmentStatePagerAdapter keeping
 * their state. On each data-set change getItemPosition decides which pages are rebuilt: when the
 * hosting LightAppPlayer reports a recommendation, the fragment reporting position 1 is rebuilt,
 * and every other fragment stays where it is.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;

import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.player.PlayerFragment;

import java.util.ArrayList;

public class PlayerPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private android.support.v4.app.FragmentManager fragmentManager;
    private Context context;
    private ArrayList<PlayerFragment> players;

    public PlayerPagerAdapter(android.support.v4.app.FragmentManager fm, Context context,
                              ArrayList<PlayerFragment> players) {
        super(fm);
        this.context = context;
        this.players = players;
        this.fragmentManager = fm;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int i) {
        return (players != null) ? players.get(i) : null;
    }

    @Override
    public int getCount() {
        return (players != null) ? players.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = ((PlayerFragment)object).getPosition();
        // The context must be a LightAppPlayer, or this cast throws ClassCastException.
        boolean hasRecommend = ((LightAppPlayer)context).hasRecommend();
        if (hasRecommend) {
            if (position == 1) {
                // 页面需要重建
                return -2;
            }
        }
        // 页面保持不变
        return -1;
    }
}
