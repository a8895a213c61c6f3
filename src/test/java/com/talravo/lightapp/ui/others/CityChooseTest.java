/*
 * Drives the city choice through Robolectric. open() from MovieScreens shows the movie screen, and
 * its menu button starts the picker with the current city name. The test then inspects the
 * picker's list and grids and takes a pick as the picker's result intent. It hands that result
 * back to the movie activity, which reloads its cinema and film lists. The second test stores one
 * city row directly and checks that CinemaFragment maps a city name to that row's id.
 */
package com.talravo.lightapp.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Cinema;
import com.talravo.lightapp.bean.CityItem;
import com.talravo.lightapp.data.db.CityDao;
import com.talravo.lightapp.ui.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city choice: the picker reads the table request 125 filled, and the choice reloads the movies. */
@RunWith(RobolectricTestRunner.class)
public class CityChooseTest extends MovieScreens {

    @Test
    public void aCityChosenFromTheTableReloadsTheLists() {
        open();
        activity.findViewById(R.id.base_menu_btn).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue. The same intent
        // object is then used both to build the picker and as the request in receiveResult.
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals("北京市", choose.getStringExtra("_city_"));
        LocationChooseActivity picker = Robolectric.buildActivity(LocationChooseActivity.class, choose).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.expandable_list_view);
        // header, hot cities, letters, then B, H, S each with its grid
        assertEquals(9, list.getCount());
        GridView hot = (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.expandable_hot_grid_view);
        assertEquals(2, hot.getAdapter().getCount());
        // A cell of the B grid bound again for its other city picks that city.
        GridView b = (GridView) list.getAdapter().getView(4, null, list).findViewById(R.id.city_item_gridview);
        View cell = b.getAdapter().getView(0, null, b);
        // Position 0 is bound first and that view is then passed as convertView for position 1, so
        // a recycled cell's click must use the city bound last. The result must therefore carry
        // position 1's id.
        b.getAdapter().getView(1, cell, b).findViewById(R.id.group_item_list_item_text).performClick();
        CityItem picked = (CityItem) shadowOf(picker).getResultIntent().getSerializableExtra("_city_item_");
        assertEquals(((CityItem) b.getAdapter().getItem(1)).cityid, picked.cityid);
        hot.getAdapter().getView(1, null, hot).findViewById(R.id.location_hot_city).performClick();
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals("2", ((CityItem) data.getSerializableExtra("_city_item_")).cityid);

        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, data);
        // The reload after the result runs asynchronously, so the test waits until both lists
        // reach their new row counts.
        UiWait.until(() -> rows(cinemas()) == 1 && rows(films()) == 2);
        assertEquals("浦东国际影城", ((Cinema) own(cinemas()).getItem(0)).name);
    }

    @Test
    public void aCitysIdIsFoundFromItsName() {
        CityItem city = new CityItem();
        city.cityid = "2";
        city.cityname = "上海";
        city.pinyin = "shanghai";
        city.ishot = "1";
        city.firstletter = "S";
        assertTrue(CityDao.insertCity(city));
        assertFalse(CityDao.insertCity(city));
        CinemaFragment fragment = new CinemaFragment();
        // The name given ends in 市, which the stored cityname lacks, yet the lookup still yields
        // id 2.
        fragment.setCity("上海市");
        assertEquals("2", fragment.buildParams(2, 0).get("cityid"));
    }
}
