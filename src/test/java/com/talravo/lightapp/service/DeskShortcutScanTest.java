/*
 * Tests that the startup scan drops categories whose folder shortcut the launcher no longer holds.
 * Shortcuts are installed through ShortcutHelper, whose install broadcasts Robolectric records.
 * The test rebuilds the launcher's favorites from those broadcasts, leaving the removed folder
 * out, and registers Favorites under the launcher3 settings authority. It then binds MainService's
 * shortcut interface, whose hasShortcut call runs the scan. The category table is checked before
 * and after.
 */
package com.talravo.lightapp.service;

import static com.talravo.lightapp.DeskTestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.ui.others.GiftCategoryManager;
import com.talravo.lightapp.util.Listener;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The startup scan: MainService's shortcut binder reads the launcher's favorites and drops
 * the categories whose folder shortcut is gone. The launcher is played here: its favorites hold
 * the shortcut intents the app sent, as the launcher stores them (Intent.toUri).
 */
@RunWith(RobolectricTestRunner.class)
public class DeskShortcutScanTest {

    /** The launcher's favorites provider. */
    public static class Favorites extends ContentProvider {
        /**
         * Static so the test fills it before the provider exists; query ignores URI, projection
         * and selection and returns every entry as one row in column intent.
         */
        static final ArrayList<String> intents = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"intent"});
            for (String intent : intents) {
                cursor.addRow(new Object[] {intent});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Counts onComplete calls from ShortcutHelper; the three installs below are waited for until
     * it reaches 3.
     */
    private int done;

    @Test
    public void scanKeepsCategoriesWithAFolderShortcut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Listener listener = new Listener() {
            @Override
            public void onComplete() {
                done++;
            }
        };
        // A player shortcut and two folder shortcuts are installed ...
        ShortcutHelper.installShortcut(app, "7", "视频快看", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888), listener);
        // Uses the first two categories the manager lists, so at least two must exist.
        ArrayList<Category> categories = GiftCategoryManager.getInstance(app).getCategories();
        Category kept = categories.get(0), removed = categories.get(1);
        ShortcutHelper.createCategoryShortcut(kept, listener);
        ShortcutHelper.createCategoryShortcut(removed, listener);
        waitFor(() -> done == 3);
        // Both folder shortcuts have put their category into the database before the scan runs.
        assertEquals(2, DbAccess.getCategoryIds().size());
        // ... and the user then removes the second folder from the home screen.
        Favorites.intents.clear();
        // A player shortcut as launchers before Android 5 stored it (action first).
        Favorites.intents.add("#Intent;action=android.intent.action.VIEW;launchFlags=0x4000000;"
                + "component=com.talravo.lightapp/.ui.player.LightAppPlayer;S.appid=7;S.play_from=Desk;end");
        for (Intent install : shadowOf(app).getBroadcastIntents()) {
            Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            // Each recorded broadcast carries the shortcut's own intent. A folder is told apart by
            // its int extra type equal to the category's type. The player shortcut has no type
            // extra, gets -1 and is kept. Kept intents are stored as toUri(0) strings, as a
            // launcher stores them.
            if (target.getIntExtra("type", -1) != removed.type) {
                Favorites.intents.add(target.toUri(0));
            }
        }
        // Registers the provider under the authority the scan queries.
        Robolectric.buildContentProvider(Favorites.class).create("com.android.launcher3.settings");

        // Clearing the static instance makes the service build a fresh LauncherShortcutHelper that
        // finds the provider registered above, rather than reusing one from an earlier test.
        LauncherShortcutHelper.instance = null;
        MainService service = Robolectric.buildService(MainService.class).create().get();
        ShortCutServerInterface server = ShortCutServerInterface.ShortCutServerStub
                .asInterface(service.onBind(new Intent("_main_service_shortcut_")));
        assertTrue(server.hasShortcut());
        assertEquals(1, DbAccess.getCategoryIds().size());
        assertEquals(kept.type, (int) DbAccess.getCategoryIds().get(0));
    }
}
