package com.talravo.lightapp.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Cinema;
import com.talravo.lightapp.bean.Film;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.widget.refresh.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The movies: the fix picks the city (its id from the city table of request 125), films, cinemas, regions, paging. */
@RunWith(RobolectricTestRunner.class)
public class MovieFlowTest extends MovieScreens {

    @Test
    public void theFixPicksTheCityForFilmsAndCinemas() {
        open();
        assertEquals("  北京", ((TextView) activity.findViewById(R.id.base_menu_btn)).getText().toString());
        assertEquals(3, rows(films()));
        // 北京's two cinemas, not all four: the city's id was found
        assertEquals(2, rows(cinemas()));
        Cinema nearest = (Cinema) own(cinemas()).getItem(0);
        assertEquals("星光影城", nearest.name);
        // pos went as "lat,lng": the nearest is some 1.3 km away
        assertTrue(nearest.length, Integer.parseInt(nearest.length) < 2000);
        assertEquals("当前位置：朝阳区", cinemaFragment().locationText.getText().toString());

        // 森林王国's grade is a whole 8: all of it shows in front of the point, nothing after it.
        assertEquals("森林王国", ((Film) own(films()).getItem(2)).name);
        View film = own(films()).getView(2, null, films());
        assertEquals("8", ((TextView) film.findViewById(R.id.item_film_single_digit)).getText().toString());
        assertEquals("", ((TextView) film.findViewById(R.id.item_film_decimal)).getText().toString());

        // Setting the header the pull-to-refresh frame already holds keeps it, once.
        PtrFrameLayout frame = (PtrFrameLayout) activity.findViewById(R.id.film_ptr_frame);
        View header = frame.getChildAt(frame.getChildCount() - 1);
        frame.setHeaderView(header);
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void aRegionFiltersTheCinemas() {
        open();
        CinemaFragment fragment = cinemaFragment();
        UiWait.until(() -> fragment.areaPopup != null);
        ListView regions = (ListView) fragment.areaPopup.getContentView().findViewById(R.id.city_pop_list);
        assertEquals(3, regions.getAdapter().getCount()); // 全部, 朝阳区, 海淀区
        regions.getAdapter().getView(2, null, regions).findViewById(R.id.city_pop_choose_view).performClick();
        UiWait.until(() -> rows(cinemas()) == 1);
        assertEquals("海淀剧场影院", ((Cinema) own(cinemas()).getItem(0)).name);
        assertEquals("  海淀区", fragment.areaText.getText().toString());
    }

    @Test
    public void anEmptyPageEndsThePaging() throws Exception {
        open();
        CinemaFragment fragment = cinemaFragment();
        ListView list = cinemas();
        fragment.scrollListener.onScroll(list, 0, list.getCount(), list.getCount());
        UiWait.until(() -> {
            try {
                return (Boolean) field(fragment.scrollListener, "loadFinished");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        fragment.scrollListener.onScroll(list, 0, list.getCount(), list.getCount());
        assertEquals(1, field(fragment.scrollListener, "currentPage"));
        assertEquals(2, rows(list));
    }
}
