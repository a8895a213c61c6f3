/*
 * Drives the subject screen the way a user reaches it. Each test opens MainActivity, switches to
 * the categories tab, taps the first category and replays the intent it started into a real
 * SubjectActivity. The replies of the local Server fix the names and counts asserted.
 * openFirstCategory must run before shownList, because it sets the shared activity field that
 * shownList and the tests read. UiWait.until polls every step that waits on a network reply or on
 * fragments being attached.
 */
package com.talravo.lightapp.ui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.adapter.TitledFragmentAdapter;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.ui.player.LightAppPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Subject pages of a category: request 4 for the tabs, request 5 for each tab's list, add and open. */
@RunWith(RobolectricTestRunner.class)
public class HomeSubjectTest {

    /**
     * Set only by openFirstCategory, so every test calls that first.
     */
    private SubjectActivity activity;

    @Before
    public void start() {
        Server.start(Server.PORT);
    }

    /** Opens the first category from the categories tab, as a user would. */
    private void openFirstCategory(boolean fromGift) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_order).performClick();
        // One-element arrays let the polling lambdas store what they find, since a lambda can only
        // capture effectively final locals.
        GridView[] grid = new GridView[1];
        // The grid exists only once the categories tab has loaded, and its adapter stays empty
        // until the reply arrives, so one poll checks both.
        UiWait.until(() -> (grid[0] = (GridView) main.findViewById(R.id.category_gridview)) != null
                && grid[0].getAdapter().getCount() > 0);
        // getView builds a fresh row for position 0, and clicking its item_category_linear starts
        // the next activity, which the shadow records instead of launching.
        grid[0].getAdapter().getView(0, null, grid[0]).findViewById(R.id.item_category_linear).performClick();
        Intent[] next = new Intent[1];
        UiWait.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        // from_gift chooses between the plain add mode (false) and the favorite-group mode that
        // the last test uses (true).
        activity = Robolectric.buildActivity(SubjectActivity.class, next[0].putExtra("from_gift", fromGift)).setup().get();
    }

    /** The list of the page shown in the pager, once it holds apps. */
    private ListView shownList() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.page_container);
        ListView[] list = new ListView[1];
        // Pages are fragments that the pager attaches later, so this polls. A count above 1 means
        // at least one app row beyond the footer has arrived.
        UiWait.until(() -> {
            View page = pager.getChildCount() == 0 ? null : pagerPage(pager);
            list[0] = page == null ? null : (ListView) page.findViewById(R.id.category_listview);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1;
        });
        return list[0];
    }

    private static View pagerPage(ViewPager pager) {
        // Reads the current item's fragment from the adapter. Its view stays null until the
        // fragment is attached, which the poll in shownList waits out.
        return ((TitledFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static String name(ListView list, int position) {
        // Passing no convertView builds the row from the adapter's current data for that position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.lightapp_name)).getText().toString();
    }

    @Test
    public void tabsFollowThePagerAndListsEndAtTheirLastPage() {
        openFirstCategory(false);
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.rank_top_container);
        UiWait.until(() -> tabs.getChildCount() == 2);
        // The first of the two tabs is selected as soon as the page opens, before any click.
        assertEquals("美食", ((TextView) tabs.getChildAt(0).findViewById(R.id.widget_rank_top_view)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        ListView food = shownList();
        assertEquals("美食地图", name(food, 0));
        // 3 apps and the footer: the second page came back empty and ended the list.
        assertEquals(4, food.getAdapter().getCount());
        View footer = food.getAdapter().getView(3, null, food);
        // The footer's visibility changes only after the second page's empty reply, so it is
        // polled rather than asserted at once.
        UiWait.until(() -> footer.getVisibility() == View.VISIBLE);

        // A tab click moves the pager to index 1, and the second tab's list then loads separately.
        tabs.getChildAt(1).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.page_container);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("公交查询", name(shownList(), 0));

        // The reverse direction: moving the pager selects the matching tab and clears the other.
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void addAndOpenAnApp() {
        openFirstCategory(false);
        ListView list = shownList();
        // Row 0 is the app whose id, 1, is looked up in DbAccess after the add.
        View row = list.getAdapter().getView(0, null, list);
        TextView add = (TextView) row.findViewById(R.id.lightapp_add);
        assertEquals("添加", add.getText().toString());
        add.performClick();
        // The label turns from 添加 to 打开 only once the add has finished, so the database and the
        // toast are checked after that.
        UiWait.until(() -> add.getText().toString().equals("打开"));
        assertNotNull(DbAccess.getApp("1"));
        assertTrue(ShadowToast.showedToast("已添加至收藏"));

        // In this mode the icon, not the button, opens the app. The started intent is read from
        // the activity's shadow.
        row.findViewById(R.id.lightapp_icon).performClick();
        Intent[] next = new Intent[1];
        UiWait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LightAppPlayer.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void favoriteModeAddsToTheGroupThenOpens() {
        openFirstCategory(true);
        ListView list = shownList();
        View row = list.getAdapter().getView(0, null, list);
        TextView add = (TextView) row.findViewById(R.id.lightapp_add);
        add.performClick();
        UiWait.until(() -> ShadowToast.showedToast("添加成功"));
        assertEquals("打开", add.getText().toString());

        // Now in the group: the button reads 打开 and opens the app.
        row = list.getAdapter().getView(0, row, list);
        assertEquals("打开", ((TextView) row.findViewById(R.id.lightapp_add)).getText().toString());
        // In favorite mode the same button now opens the app, and the intent carries the whole
        // LightApp as the serializable extra named app.
        row.findViewById(R.id.lightapp_add).performClick();
        Intent[] next = new Intent[1];
        UiWait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LightAppPlayer.class.getName(), next[0].getComponent().getClassName());
        assertEquals("美食地图", ((LightApp) next[0].getSerializableExtra("app")).appName);
    }
}
