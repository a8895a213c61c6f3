/*
 * Drives CinemaDetailsActivity with cinema and film ids against the local Server. It checks that
 * the first film's showings load, that a later day stays selected after its showings arrive, that
 * a child click opens NewLightAppPlayer with a purchase URL, that another cover-flow film resets
 * to the first day, and that the phone row dials. All of this runs in one test because each step
 * depends on the state the previous one left: the chosen day feeds the URL's day parameter, and
 * the film switch is checked against that dayIndex.
 */
package com.talravo.lightapp.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CinemaDetailsInfo;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.player.NewLightAppPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cinema (requests 130, 131): a film, a day, a showing's buy link in NewLightAppPlayer, the phone. */
@RunWith(RobolectricTestRunner.class)
public class CinemaDetailTest {

    @Before
    public void start() {
        // The activity loads its details over the network from this port, so the server must be up
        // before the activity is built.
        Server.start(Server.PORT);
    }

    @Test
    public void aFilmADayAShowingAndThePhone() {
        // as CinemaAdapter opens it from the cinemas of film 2
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaDetailsActivity.class)
                .putExtra("cinemaId", "1").putExtra("cinemaName", "星光影城").putExtra("movieId", "2");
        CinemaDetailsActivity a = Robolectric.buildActivity(CinemaDetailsActivity.class, intent).setup().get();
        TextView movie = (TextView) a.findViewById(R.id.cinema_detail_movie_name_txt);
        UiWait.until(() -> movie.getText().toString().equals("欢乐一家人"));
        // The film name appearing shows that the first reply has been applied, so details can be
        // read safely from here on.
        assertEquals(1, a.details.moviePlayInfos.size());

        // a later day stays chosen when its showings come
        CinemaDetailsInfo before = a.details;
        ((ViewGroup) a.dayMenu.findViewById(R.id.movie_day_container)).getChildAt(2).performClick();
        // This is an identity comparison: the day's reply replaces details with a new object, so
        // the wait proves the reload finished before dayIndex and the selection are checked.
        UiWait.until(() -> a.details != before);
        assertEquals(2, a.dayIndex);
        assertEquals(a.details.days.get(2), a.day);
        assertTrue(((ViewGroup) a.dayMenu.findViewById(R.id.movie_day_container)).getChildAt(2).isSelected());

        // Group 0, child 1 is the showing whose id appears as tid=2. The URL's day comes from
        // a.day, so it is the day picked above, not the first day.
        a.onChildClick(null, null, 0, 1, 0);
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(NewLightAppPlayer.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getStringExtra("url"), buy.getStringExtra("url").endsWith("movies/redirect?cid=1&mid=2&tid=2&day=" + a.day));

        // another film of the cover flow: its showings, from the first day
        a.itemClickListener.onItemClick(null, null, 1, 1);
        UiWait.until(() -> movie.getText().toString().equals("星际旅程"));
        assertEquals(2, a.details.moviePlayInfos.size());
        assertEquals(0, a.dayIndex);

        // The click starts ACTION_CALL with a tel: URI built from the cinema's phone in the
        // details reply.
        a.findViewById(R.id.cinema_phone_linear).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65000001", call.getDataString());
    }
}
