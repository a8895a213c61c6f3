/*
 * Drives SearchActivity under Robolectric against the local Server on Server.PORT. It checks that
 * one keyword brings rows from four sources, each followed by a footer row. It also checks that
 * the keyword history keeps at most ten distinct words, newest first, and that a stopped server
 * still ends the search with only the local results. Each search builds the activity with an empty
 * wordlist extra, types into hotSearchEdit and presses the menu button, then waits for the loading
 * dialog to close. start() resets the shared history and installs one package, so the local source
 * has exactly one match.
 */
package com.talravo.lightapp.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.InstalledApps;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.cache.HotWordsHistory;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.player.LightAppPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The search screen on the stand-in server: the four sources, the kept keywords, a failed network. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void start() {
        // The server is started here and again in restart(), because
        // failedNetworkStillEndsTheSearch stops it and the next test needs it listening.
        Server.start(Server.PORT);
        // HotWordsHistory is a singleton that outlives each test, so without this the history
        // assertions would also see words saved by earlier tests.
        HotWordsHistory.getInstance().clearHistory();
        // An installed app whose label holds the keyword.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.fooddiary";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The label holds the searched keyword, so the installed-app source returns exactly this
        // package and nothing else.
        info.applicationInfo.nonLocalizedLabel = "美食日记";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @After
    public void restart() {
        Server.start(Server.PORT);
    }

    /** Opens the search screen as the home box does, searches the word and waits for the loading view to close. */
    private static SearchActivity search(String word) {
        // The activity gets the same wordlist extra the home box sends, here an empty list, so no
        // suggested words are shown.
        Intent intent = new Intent().putStringArrayListExtra("wordlist", new ArrayList<String>());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        activity.hotSearchEdit.setText(word);
        // The menu button acts as the search button and starts the query for the text set just
        // above.
        activity.findViewById(R.id.base_menu_btn).performClick();
        // Runs the posted work so that the loading dialog exists before it is checked.
        ShadowLooper.idleMainLooper();
        // the loading view opened (a failed network may already have closed it)
        assertNotNull(ShadowDialog.getLatestDialog());
        // Replies come back on another thread, so the helper keeps checking until the dialog is no
        // longer showing instead of idling once.
        UiWait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** The rows as shown: app names, and the footers' labels. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // LightApp and InstalledApps items carry an app name. Any other item is a footer,
            // whose label is read from the row view it inflates, so the list compares names and
            // footers in display order.
            rows.add(item instanceof LightApp ? ((LightApp) item).appName : item instanceof InstalledApps ? ((InstalledApps) item).appName
                    : ((TextView) adapter.getView(i, null, list).findViewById(R.id.search_result_item_title)).getText().toString());
        }
        return rows;
    }

    @Test
    public void searchShowsEachSourceOpensAddsAndClears() {
        SearchActivity activity = search("美食");
        ListView list = (ListView) activity.findViewById(R.id.search_result_item_listView);
        // Each source adds one app followed by its footer row, in a fixed order of sources. The
        // third app is the package installed in start().
        assertEquals(Arrays.asList("美食地图", "来自满满", "美食菜谱", "来自直达号", "美食日记", "来自本地", "美食大全", "来自应用市场"), rows(list));
        // The empty-result image stays hidden as long as any source returned rows.
        assertEquals(View.GONE, activity.findViewById(R.id.search_null_img).getVisibility());

        // A light app opens in the player.
        list.performItemClick(null, 0, 0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(LightAppPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("search", player.getStringExtra("play_from"));
        assertEquals("美食地图", ((LightApp) player.getSerializableExtra("app")).appName);

        // Or it is added.
        Button add = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.lightapp_add);
        assertEquals("添加", add.getText().toString());
        add.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("打开", add.getText().toString());
        // (the credit toast for storing may come after it, if the user has credits left today)
        assertTrue(ShadowToast.showedToast("已添加至收藏"));

        // Clear returns to the history, which holds the keyword.
        activity.clearButton.performClick();
        // Clearing empties the edit box and brings the history panel back, and its first entry is
        // the keyword this search saved.
        ShadowLooper.idleMainLooper();
        assertEquals("", activity.hotSearchEdit.getText().toString());
        assertEquals("美食", ((TextView) activity.findViewById(R.id.search_history_item_title)).getText().toString());
    }

    @Test
    public void historyKeepsTheLastTenOnceEachNewestFirst() {
        HotWordsHistory history = HotWordsHistory.getInstance();
        // The history is filled directly, without the screen: twelve words, then w5 a second time.
        for (int i = 1; i <= 12; i++) {
            history.saveHotWord("w" + i);
        }
        history.saveHotWord("w5");
        // Trace: after w1 to w12 only the newest ten are kept, w12 down to w3. Saving w5 again
        // moves it to the front without a duplicate, so the list stays at ten and nothing more
        // drops out.
        assertEquals(Arrays.asList("w5", "w12", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3"), history.getHistory());

        Intent intent = new Intent().putStringArrayListExtra("wordlist", new ArrayList<String>());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        LinearLayout words = (LinearLayout) activity.findViewById(R.id.search_history_words);
        // The panel shows one child per kept word, so there are ten.
        assertEquals(10, words.getChildCount());
        // A row searches its word again, which moves it to the front.
        words.getChildAt(1).findViewById(R.id.search_history_linearlauyout).performClick();
        assertEquals("w12", activity.hotSearchEdit.getText().toString());
        assertEquals("w12", history.getHistory().get(0));
        // The click's search shows a loading dialog. Waiting for it to close keeps that work from
        // running into the clearing steps below.
        UiWait.until(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The clear control empties and hides it.
        activity.clearButton.performClick();
        ShadowLooper.idleMainLooper();
        // Clear shows the history panel again; the delete control then empties the singleton and
        // hides the whole container.
        activity.findViewById(R.id.search_history_del).performClick();
        assertEquals(0, history.getHistory().size());
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_container).getVisibility());
    }

    @Test
    public void failedNetworkStillEndsTheSearch() {
        // Starting and then stopping at once leaves no server on the port, so every network
        // request fails.
        Server.start(Server.PORT).stop();
        SearchActivity activity = search("美食");
        // The failure is reported by a toast, yet the loading view still closed, since search()
        // returned. Only the local source's app and its footer remain.
        assertEquals("网络连接错误,请稍候重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("美食日记", "来自本地"), rows((ListView) activity.findViewById(R.id.search_result_item_listView)));
    }
}
