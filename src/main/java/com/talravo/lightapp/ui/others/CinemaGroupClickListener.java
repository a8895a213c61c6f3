/*
 * Opens the player for a tapped cinema group when that cinema has at most one channel. The URL is
 * a redirect built from the group's cinema id, movie id, first channel id and the activity's
 * selected day.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.talravo.lightapp.network.UrlBuilder;
import com.talravo.lightapp.ui.player.NewLightAppPlayer;

class CinemaGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final CinemaDetailsActivity activity;

    CinemaGroupClickListener(CinemaDetailsActivity cinemaDetailsActivity) {
        this.activity = cinemaDetailsActivity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
    {
        Intent intent = new Intent(activity,NewLightAppPlayer.class);

        StringBuilder builder = new StringBuilder();
        // The placeholders are filled in order. With cid "12", mid "7" and tid "3", the query
        // reads cid=12&mid=7&tid=3&day= followed by the day.
        builder.append(UrlBuilder.getManmanBaseUrl()).append("movies/redirect?cid=%s&mid=%s&tid=%s&day=%s");
        String cid=activity.details.moviePlayInfos.get(groupPosition).cinemaId;
        String mid=activity.details.moviePlayInfos.get(groupPosition).movieId;
        // diffChannelses must be non-empty, because get(0) is read before the size check below.
        String tid=activity.details.moviePlayInfos.get(groupPosition).diffChannelses.get(0).typeId;
        String day=activity.day;
        intent.putExtra("url", String.format(builder.toString(), cid, mid,tid,day));
        intent.putExtra("text","");
        // With more than one channel, the intent is built but not started; returning false lets
        // the list expand or collapse the group as usual.
        if(activity.details.moviePlayInfos.get(groupPosition).diffChannelses.size()<=1){
            activity.startActivity(intent);
        }
        return false;
    }
}
