/*
 * Checks the three shortcut kinds ShortcutHelper makes. Each test asks for one shortcut with the
 * shared listener, then lastInstall waits until that listener has run once. It then reads the
 * newest broadcast back from the application's shadow, and the test checks the target intent
 * inside it. The app and category tests also check what ends up in DbAccess, and the app test
 * first loads the icon into the image cache.
 */
package com.talravo.lightapp.util;

import static com.talravo.lightapp.DeskTestHelp.app;
import static com.talravo.lightapp.DeskTestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.others.GiftCategoryManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Desktop, app and category shortcuts go out as INSTALL_SHORTCUT ordered broadcasts. The
 * launcher (not there on Robolectric) is played here: the sent broadcast is read back, and the
 * ordered broadcast's final receiver then calls the Listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskShortcutTest {

    private Application app;
    /**
     * JUnit makes a new instance for each test, so done starts at 0 and lastInstall's done == 1
     * means this test's single shortcut has finished.
     */
    private int done;
    private final Listener listener = new Listener() {
        @Override
        public void onComplete() {
            done++;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Server.start(Server.PORT);
    }

    private Intent lastInstall() throws Exception {
        // Waiting for the listener first means the broadcast has been sent and its final receiver
        // has run, so the newest intent is this shortcut's.
        waitFor(() -> done == 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the newest broadcast because earlier ones from the same test may still be in the
        // list.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        // Every shortcut kind must carry a bitmap icon, not just a name and a target.
        assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        return install;
    }

    @Test
    public void cloudDeskShortcutOpensSplashOnTheDesk() throws Exception {
        ShortcutHelper.createCloudDeskShortcut(listener);
        Intent install = lastInstall();
        assertEquals("云桌面", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.talravo.lightapp.ui.entry.SplashActivity", target.getComponent().getClassName());
        // With 0 as the default, a missing index extra fails the assert.
        assertEquals(4, target.getIntExtra("index", 0));
    }

    @Test
    public void appShortcutOpensThePlayerAndSavesTheApp() throws Exception {
        final LightApp light = app("7", "视频快看");
        // The shortcut icon comes from the image cache: load it once from the stand-in server.
        ImageUtils.display(light.appIcon, new ImageView(app));
        // loadBitmap reads the cache, so polling it waits until display has fetched and stored the
        // icon.
        waitFor(() -> ImageUtils.loadBitmap(light.appIcon) != null);
        ShortcutHelper.createAppShortcut(light, listener);
        Intent target = lastInstall().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.talravo.lightapp.ui.player.LightAppPlayer", target.getComponent().getClassName());
        assertEquals("7", target.getStringExtra("appid"));
        assertEquals("Desk", target.getStringExtra("play_from"));
        // AppShortcutCallback stores the app before the caller's listener runs.
        assertNotNull(DbAccess.getApp("7"));
    }

    @Test
    public void categoryShortcutOpensTheFolderAndStoresTheCategory() throws Exception {
        // Taking index 2 rather than 0 lets the last assert show a move to the front.
        Category category = GiftCategoryManager.getInstance(app).getCategories().get(2);
        ShortcutHelper.createCategoryShortcut(category, listener);
        Intent target = lastInstall().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.talravo.lightapp.ui.others.GiftActivity", target.getComponent().getClassName());
        assertEquals(category.type, target.getIntExtra("type", -1));
        // The category is kept in the database as well as sent out as a shortcut.
        assertTrue(DbAccess.getCategoryIds().contains(category.type));
        // The category used last comes first.
        assertEquals(category.type, GiftCategoryManager.getInstance(app).getCategories().get(0).type);
    }
}
