/*
 * Exercises the history drawer of MainActivity. It records views of two apps taken from the loaded
 * home list, then resumes the activity so the drawer rebuilds. It checks the count text, the
 * most-viewed ordering, the player intent a row starts, clearing through the confirm dialog, and
 * that the empty view returns to the home tab. The local Server supplies the home list the apps
 * are picked from.
 */
package com.talravo.lightapp.ui.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.LightAppDao;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.player.LightAppPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The history drawer: the apps viewed, most viewed first; open one, clear them, and the empty view. */
@RunWith(RobolectricTestRunner.class)
public class HomeHistoryTest {

    @Before
    public void start() {
        Server.start(Server.PORT);
    }

    @Test
    public void drawerListsViewedAppsOpensAndClearsThem() {
        // The controller is kept so that the activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView history = (ListView) activity.findViewById(R.id.sliding_menu_list);
        TextView count = (TextView) activity.findViewById(R.id.sliding_menu_top_txt);
        assertEquals("您浏览过0个云应用。", count.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_history_linear).getVisibility());

        // Two apps of the home list are viewed in the player, the first one twice.
        ListView home = (ListView) activity.findViewById(R.id.selected_list_container);
        HeaderViewListAdapter homeAdapter = (HeaderViewListAdapter) home.getAdapter();
        // Six rows mean the first home page has loaded; row 0 is its title, so rows 1 and 2 are
        // apps.
        UiWait.until(() -> homeAdapter.getWrappedAdapter().getCount() >= 6);
        LightApp food = (LightApp) homeAdapter.getWrappedAdapter().getItem(1);
        LightApp video = (LightApp) homeAdapter.getWrappedAdapter().getItem(2);
        // Views are recorded directly: food twice, video once, which gives food the higher count.
        LightAppDao.recordAppView(food);
        LightAppDao.recordAppView(food);
        LightAppDao.recordAppView(video);
        // Back from the player, the drawer shows them.
        controller.pause().resume();
        // After pause and resume, the drawer's count and list reflect the recorded views.
        assertEquals("您浏览过2个云应用。", count.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_history_linear).getVisibility());
        // A count of 3 is the two apps plus one other row, so the apps sit at positions 1 and 2.
        assertEquals(3, history.getAdapter().getCount());
        // The most viewed first.
        View first = history.getAdapter().getView(1, null, history);
        assertEquals(food.appName, ((TextView) first.findViewById(R.id.sliding_menu_item_title)).getText().toString());
        // The view count of the top row reads 浏览2次, matching the two views recorded for food.
        assertEquals("浏览2次", ((TextView) first.findViewById(R.id.sliding_menu_item_browse_num)).getText().toString());
        View second = history.getAdapter().getView(2, null, history);
        assertEquals(video.appName, ((TextView) second.findViewById(R.id.sliding_menu_item_title)).getText().toString());

        first.findViewById(R.id.sliding_menu_list_item_linear).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(LightAppPlayer.class.getName(), player.getComponent().getClassName());
        // A drawer row starts the player with play_from "History" and the app it shows.
        assertEquals("History", player.getStringExtra("play_from"));
        assertEquals(food.appId, ((LightApp) player.getSerializableExtra("app")).appId);

        activity.findViewById(R.id.clear_history_txt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming clears the records; only the one non-app row remains.
        dialog.findViewById(R.id.sliding_menu_dialog_sure_btn).performClick();
        assertEquals("您浏览过0个云应用。", count.getText().toString());
        assertEquals(1, history.getAdapter().getCount());

        // The empty view leads to the home tab.
        activity.findViewById(R.id.btn_order).performClick();
        // The categories button first leaves the home tab, so the return to tab 0 can come only
        // from the empty view.
        activity.findViewById(R.id.no_history_linear).performClick();
        assertEquals(0, activity.getCurrentTab());
    }
}
