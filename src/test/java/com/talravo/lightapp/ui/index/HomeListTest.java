/*
 * Tests the paged home list in MainActivity against the local Server. Pages of six rows load as
 * the list is scrolled to its end, until an empty page sets the footer's end text. Rows are bound
 * through the MainFragListAdapter unwrapped from the list's header wrapper, and their clicks start
 * the player, a column, the service list or movies. Adding an app saves it and shows the fly
 * animation, a toast and the desk tab's dot. A failed page shows the error view, and its retry
 * asks again for that same page.
 */
package com.talravo.lightapp.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.FancyTitle;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.Subject;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.adapter.MainFragListAdapter;
import com.talravo.lightapp.ui.others.MovieActivity;
import com.talravo.lightapp.ui.others.SecondaryActivity;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.subject.ColumnActivity;
import com.talravo.lightapp.ui.widget.RoundedImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab (精选): request 20 page by page, every row type, the o2o grid and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    /** The title row that starts each page of the stand-in's home list. */
    private static final String[] PAGE_TITLES = {"今日推荐", "休闲一刻", "生活助手"};

    /**
     * Set by open(); the adapter is the MainFragListAdapter taken out of the HeaderViewListAdapter
     * the ListView wraps it in.
     */
    private MainActivity activity;
    private ListView list;
    private MainFragListAdapter adapter;

    @Before
    public void start() {
        Server.start(Server.PORT);
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.selected_list_container);
        adapter = (MainFragListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Returns and consumes the next started intent, or null when none was started since the last
     * call.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first shown row holding this id. */
    private View shownRow(int id) {
        // Only rows currently laid out as children are searched, so the returned view is one
        // actually on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shown with " + id);
    }

    private void scrollToEnd() {
        // Selecting the last position, the footer, brings the end of the list into view, which is
        // what starts the next page's request.
        list.setSelection(list.getCount() - 1);
    }

    @Test
    public void pagesLoadWhileScrollingAndStopAtTheLastPage() {
        open();
        UiWait.until(() -> adapter.getCount() >= 6);
        TextView footer = (TextView) activity.findViewById(R.id.foot_txt);
        // scrollToEnd runs on every poll because each loaded page moves the end further down. The
        // loop stops once the footer shows the end text.
        UiWait.until(() -> {
            scrollToEnd();
            return footer.getText().toString().equals("别闹~加载完毕啦");
        });
        // Three pages of 6 in order, then the empty fourth; every row type binds.
        assertEquals(18, adapter.getCount());
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            types.add(adapter.getItemViewType(i));
            assertNotNull(adapter.getView(i, null, list));
            // Every sixth row opens a page; for example, i = 12 gives PAGE_TITLES[2], 生活助手.
            if (i % 6 == 0) {
                assertEquals(PAGE_TITLES[i / 6], ((FancyTitle) adapter.getItem(i)).title);
            }
        }
        assertEquals(7, types.size());
        // No request after the last page: the footer would read 加载中... again.
        scrollToEnd();
        // A condition that is already true gives exactly one 20 ms idle. That is time for any
        // request the scroll started to change the footer or the count.
        UiWait.until(() -> true);
        assertEquals("别闹~加载完毕啦", footer.getText().toString());
        assertEquals(18, adapter.getCount());
    }

    @Test
    public void rowsShowTheirItemsAndOpenThem() {
        open();
        UiWait.until(() -> adapter.getCount() >= 6);
        // Row 0 is the first page's title row, and row 1 is its first app.
        View title = adapter.getView(0, null, list);
        assertEquals("今日推荐", ((TextView) title.findViewById(R.id.category_card_title)).getText().toString());
        View app = adapter.getView(1, null, list);
        assertEquals("美食地图", ((TextView) app.findViewById(R.id.lightapp_name)).getText().toString());
        // An app not yet saved offers 添加; after saving, it reads 打开, as the add test checks.
        assertEquals("添加", ((TextView) app.findViewById(R.id.lightapp_add)).getText().toString());

        app.findViewById(R.id.item_main_frag_app_relative).performClick();
        Intent player = started();
        assertEquals(LightAppPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("Recommend", player.getStringExtra("play_from"));
        assertEquals("1", ((LightApp) player.getSerializableExtra("app")).appId);

        // Row 5 is a content item: it opens the player with play_from "content" and a GeneralApp
        // extra rather than an app.
        View news = adapter.getView(5, null, list);
        assertEquals("周末去哪儿", ((TextView) news.findViewById(R.id.item_main_frag_new_title)).getText().toString());
        news.findViewById(R.id.item_main_frag_news_linear).performClick();
        player = started();
        assertEquals("content", player.getStringExtra("play_from"));
        assertNotNull(player.getSerializableExtra("GeneralApp"));

        // The subject banner asks for the subject (request 17) and opens its column.
        adapter.getView(4, null, list).findViewById(R.id.catgory_card_subject_img).performClick();
        Intent[] column = new Intent[1];
        // The column start is polled for, since it waits on the subject request.
        UiWait.until(() -> (column[0] = started()) != null);
        assertEquals(ColumnActivity.class.getName(), column[0].getComponent().getClassName());
        assertEquals("出行必备", ((Subject) column[0].getSerializableExtra("_key_subject_")).title);
    }

    @Test
    public void addSavesTheAppWithTheFlyAndTheBadge() {
        open();
        UiWait.until(() -> adapter.getCount() >= 6);
        // The row must be a laid-out child so that the click acts on a real on-screen view that
        // getPositionForView can locate later.
        View row = shownRow(R.id.lightapp_add);
        TextView add = (TextView) row.findViewById(R.id.lightapp_add);
        // Message 998: a copy of the row icon flies over the content frame, then goes.
        boolean[] flew = new boolean[1];
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // A one-element array gives the anonymous listener a flag it can set. Using |=
                // keeps the flag true after the flying copy is removed.
                flew[0] |= child instanceof RoundedImageView;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        add.performClick();
        UiWait.until(() -> flew[0]);
        assertEquals("打开", add.getText().toString());
        // Scrolled away and back, the row is bound again and still reads 打开.
        View again = list.getAdapter().getView(list.getPositionForView(row), null, list);
        // getPositionForView returns a position in the header-wrapped adapter, so list.getAdapter
        // is used here rather than adapter.
        assertEquals("打开", ((TextView) again.findViewById(R.id.lightapp_add)).getText().toString());
        // Saving stores app "1", the first app, shows the toast and shows the desk tab's new-app
        // dot.
        assertNotNull(DbAccess.getApp("1"));
        assertTrue(ShadowToast.showedToast("已添加至收藏"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cloud_icon_dot_me).getVisibility());
    }

    @Test
    public void o2oGridOpensMoviesOrTheServiceList() {
        open();
        GridView o2o = (GridView) activity.findViewById(R.id.category_o2o_gridview);
        // Three o2o cells: the first opens the service list and the third opens movies.
        UiWait.until(() -> o2o.getAdapter().getCount() == 3);
        View food = o2o.getAdapter().getView(0, null, o2o);
        assertEquals("美食", ((TextView) food.findViewById(R.id.item_category_o2o_txt)).getText().toString());
        food.findViewById(R.id.item_category_o2o_linear).performClick();
        Intent service = started();
        assertEquals(SecondaryActivity.class.getName(), service.getComponent().getClassName());
        // sid and name carry the clicked cell's values.
        assertEquals("1", service.getStringExtra("sid"));
        assertEquals("美食", service.getStringExtra("name"));

        o2o.getAdapter().getView(2, null, o2o).findViewById(R.id.item_category_o2o_linear).performClick();
        assertEquals(MovieActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void failedPageShowsTheErrorViewAndRetryAsksForItAgain() {
        // Nothing is listening, so the very first page request fails.
        Server.start(Server.PORT).stop();
        open();
        // The error view is looked up in the list's parent, where it shows in place of the hidden
        // list.
        ViewGroup page = (ViewGroup) list.getParent();
        View error = page.findViewById(R.id.web_error_container);
        UiWait.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        Server.start(Server.PORT);
        page.findViewById(R.id.web_error_retry).performClick();
        UiWait.until(() -> adapter.getCount() >= 6);
        assertEquals(View.VISIBLE, list.getVisibility());

        // A later page fails: the retry asks for that page, not page 0 again.
        Server.start(Server.PORT).stop();
        // With the server stopped again, the next scroll's page request fails, and the error view
        // returns.
        UiWait.until(() -> {
            scrollToEnd();
            return error.getVisibility() == View.VISIBLE;
        });
        // loaded is a whole number of pages. With one page loaded it is 6, and the retried page
        // must then begin with PAGE_TITLES[1], 休闲一刻, rather than 今日推荐 again.
        int loaded = adapter.getCount();
        Server.start(Server.PORT);
        page.findViewById(R.id.web_error_retry).performClick();
        UiWait.until(() -> adapter.getCount() >= loaded + 6);
        assertEquals(PAGE_TITLES[loaded / 6], ((FancyTitle) adapter.getItem(loaded)).title);
    }
}
