/*
 * Shared base for the movie tests. Before each test it starts Server, sets the location client to
 * a position in 北京 and clears the stored chosen city; after each test it clears the location
 * again. open builds MovieActivity and blocks until both lists have rows. Both lists use the id
 * cinema_list_view, so the helpers look for each one inside its own frame and count only the
 * wrapped adapter's rows.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.talravo.lightapp.R;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.UiWait;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The movies screen as the movie tests open it: the stand-in server, a fix in 北京, and its lists. */
abstract class MovieScreens {

    /**
     * Set by open; it stays null until a test calls open.
     */
    MovieActivity activity;

    @Before
    public void start() {
        Server.start(Server.PORT);
        LocationClient.setFix("北京市", "朝阳区", "北京市朝阳区建国路", 39.9087, 116.4605);
        // AppPrefs keeps the first test's preferences object: no city chosen before
        AppPrefs.putString("_my_location_city_", "");
    }

    @After
    public void clearFix() {
        // Removes the set location so it does not carry into a later test that sets none.
        LocationClient.clearFix();
    }

    /** Opens the movies as OnLineToOfflineAdapter does and waits for both lists. */
    void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class);
        activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        UiWait.until(() -> rows(films()) > 0 && rows(cinemas()) > 0);
    }

    ListView films() {
        View frame = activity.findViewById(R.id.film_ptr_frame);
        // Returns null rather than failing while the frame is not yet in the layout, so rows can
        // be polled during loading.
        return frame == null ? null : (ListView) frame.findViewById(R.id.cinema_list_view);
    }

    ListView cinemas() {
        View frame = activity.findViewById(R.id.cinema_rotate_header_list_view_frame);
        return frame == null ? null : (ListView) frame.findViewById(R.id.cinema_list_view);
    }

    CinemaFragment cinemaFragment() {
        return (CinemaFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.movie_view_pager + ":1");
    }

    /** The rows of the list's own adapter, without header and footer. */
    static int rows(ListView list) {
        // A null list or adapter counts as zero rows, which lets UiWait poll before the lists
        // exist.
        return list == null || list.getAdapter() == null ? 0 : own(list).getCount();
    }

    static ListAdapter own(ListView list) {
        // This relies on the list having header or footer views, so that its adapter is a
        // HeaderViewListAdapter; any other adapter makes this cast throw ClassCastException.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Reads a field by reflection, including a private one. Only the object's own class is
     * searched, not its superclasses.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
