/*
 * Opens MovieDetailActivity for film 1 as FilmAdapter would and waits for its detail reply. It
 * checks the split score, the release date and the photo count, then follows the buy button to
 * CinemasActivity. The city row is inserted after the buy intent is taken but before
 * CinemasActivity is built, so the city's id is in the table when the cinemas are requested.
 */
package com.talravo.lightapp.ui.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Cinema;
import com.talravo.lightapp.bean.CityItem;
import com.talravo.lightapp.data.db.CityDao;
import com.talravo.lightapp.ui.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A film's detail (request 129, the photo wall), then the cinemas showing it in the located city. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest extends MovieScreens {

    /**
     * Reads the text of the view with this id; the cast throws if the id is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailThenTheCinemasShowingTheFilm() {
        // as FilmAdapter opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("movieid", "1");
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        // Waiting on the name ensures the reply has been shown before the other fields are read.
        UiWait.until(() -> text(detail, R.id.movie_detail_name).equals("星际旅程"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.movie_detail_linear).getVisibility());
        // A score of 8.6 is split at the point: "8" goes in front and ".6" after, with the point
        // kept alongside the decimals.
        assertEquals("8", text(detail, R.id.movie_detail_score_front));
        assertEquals(".6", text(detail, R.id.movie_detail_score_later));
        assertEquals("2016-04-01", text(detail, R.id.movie_detail_show_time));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.movie_container)).getChildCount());

        detail.findViewById(R.id.movie_detail_buy).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(CinemasActivity.class.getName(), buy.getComponent().getClassName());
        CityItem city = new CityItem();
        city.cityid = "1";
        city.cityname = "北京";
        // The located city is 北京市, while this row stores 北京 without 市, and it must still be found.
        CityDao.insertCity(city);
        CinemasActivity cinemas = Robolectric.buildActivity(CinemasActivity.class, buy).setup().get();
        ListView list = (ListView) cinemas.findViewById(R.id.cinema_list_view);
        // Two cinemas show this film in this city, counted without the list's header or footer.
        UiWait.until(() -> rows(list) == 2);
        assertEquals("星际旅程", text(cinemas, R.id.base_middle_title));
        // The menu button shows the city name with two leading spaces and without 市.
        assertEquals("  北京", text(cinemas, R.id.base_menu_btn));
        assertEquals("星光影城", ((Cinema) own(list).getItem(0)).name);
    }
}
