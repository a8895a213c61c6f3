/*
 * Opens GiftActivity the way a category shortcut does. It then follows the hand-over to
 * MainActivity, the display of the picked category's page, a saved drag reorder and the
 * subscription of another category. The @Before resets the statics by reflection so that the
 * database and preferences belong to this test's application. The test seeds three categories, and
 * three apps in the second category, through DbAccess before the activity is built, because the
 * page reads them when it is created.
 */
package com.talravo.lightapp.ui.others;

import static com.talravo.lightapp.DeskTestHelp.app;
import static com.talravo.lightapp.DeskTestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.talravo.lightapp.DeskWallpaperShadow;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.data.db.LightAppDbHelper;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.index.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Category folders, opened by a category shortcut. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskWallpaperShadow.class)
public class DeskGiftTest {

    /**
     * The app keeps its database helper, preferences and category list in statics, and Robolectric
     * keeps those from one test class to the next: start from a fresh process's, on this test's files.
     */
    @Before
    public void freshStatics() throws Exception {
        // Clearing the helper singleton makes the next database access build a new helper for this
        // test.
        Field helper = LightAppDbHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        Field prefs = AppPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // The preferences field is replaced with a fresh object from this test's application
        // rather than cleared, so AppPrefs reads this test's storage.
        prefs.set(null, RuntimeEnvironment.getApplication().getSharedPreferences("my_preferences", Context.MODE_PRIVATE));
        // Dropped so that getInstance below builds the category list again for this context.
        GiftCategoryManager.instance = null;
    }

    @Test
    public void folderShortcutPicksItsPageReordersAndSubscribes() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Server.start(Server.PORT);
        ArrayList<Category> all = GiftCategoryManager.getInstance(context).getCategories();
        // Only the first three categories are subscribed; the fourth stays in the unsubscribed
        // grid for the subscribe step.
        for (int i = 0; i < 3; i++) {
            DbAccess.insertCategory(all.get(i));
        }
        Category picked = all.get(1);
        // Each app gets the picked category's type, so the page for that category lists exactly
        // these three.
        for (int i = 1; i <= 3; i++) {
            LightApp light = app("g" + i, "文件夹应用" + i);
            light.category = picked.type;
            DbAccess.insertApp(1, light);
        }

        // The shortcut's intent, as ShortcutHelper builds it.
        Intent shortcut = new Intent(Intent.ACTION_VIEW).setClassName(context, GiftActivity.class.getName())
                .putExtra("type", picked.type).putExtra("name", picked.title);
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class, shortcut).setup().get();
        // First it hands over to the cloud desktop ...
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("index", 0));
        // ... and the picked category's page is the one shown, holding its apps plus "add".
        assertEquals(1, activity.pager.getCurrentItem());
        final GiftCategoryFragment page = activity.pages.get(1);
        // The page fills its grid asynchronously: three apps plus the add entry make four items.
        waitFor(() -> page.gridView != null && page.items.size() == 4);
        assertNotNull(page.gridView.getOnItemLongClickListener());
        // The last item is the add entry, marked by appId -1.
        assertEquals("-1", page.items.get(3).mLightApp.appId);

        // Reorder: the third app dropped on the first slot, every position saved.
        new GiftReorderListener(page).onReordered(2, 0);
        List<String> order = new ArrayList<String>();
        // Items are sorted by their stored position first, so the comparison does not depend on
        // the order the database returns them in.
        for (CloudDesktopItem item : sorted(DbAccess.getCloudDesktopItems(picked.type))) {
            order.add(item.mLightApp.appId);
        }
        assertEquals("[g3, g1, g2]", order.toString());

        // Subscribe: the column button opens the manager; a fourth category is added and saved.
        activity.columnButton.performClick();
        assertEquals(View.VISIBLE, activity.categoryManager.getVisibility());
        Category added = all.get(3);
        GridView unsubscribed = (GridView) activity.findViewById(R.id.gift_category_delete_gridview);
        // Position 0 of the unsubscribed grid is all.get(3), the first category not inserted
        // above.
        unsubscribed.performItemClick(null, 0, 0);
        // After this second click the manager is closed. Only then are the saved category ids and
        // the first broadcast read, which must name the added category as a shortcut.
        activity.columnButton.performClick();
        assertEquals(View.GONE, activity.categoryManager.getVisibility());
        assertTrue(DbAccess.getCategoryIds().contains(added.type));
        Intent install = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals(added.title, install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    /**
     * Sorts the given list in place with DbAccess.positionComparator and returns that same list.
     */
    private static ArrayList<CloudDesktopItem> sorted(ArrayList<CloudDesktopItem> items) {
        java.util.Collections.sort(items, DbAccess.positionComparator);
        return items;
    }
}
