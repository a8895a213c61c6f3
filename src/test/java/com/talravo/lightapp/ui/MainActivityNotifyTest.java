/*
 * Exercises the main screen against the local Server. On first start it shows a popup for a
 * recommended activity, records it in preferences and does not show it again. The profile tab
 * passes on the number of activities not yet opened; the number drops once one is opened, and
 * AboutActivity shows it in a red badge. count both waits for the replies and reads the number, by
 * clicking the tab until the started intent carries it.
 */
package com.talravo.lightapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.ui.others.AboutActivity;
import com.talravo.lightapp.ui.others.ActionDetailActivity;
import com.talravo.lightapp.ui.player.NewLightAppPlayer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's recommended-activity popup (115) and its count of activities not yet opened (116). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNotifyTest {

    /** The preferences outlive a test in AppPrefs' static: start from this test's fresh ones. */
    @Before
    public void start() throws Exception {
        Server.start(Server.PORT);
        // Swaps the private static prefs for this test's fresh file; a notify_id left by an
        // earlier test would otherwise suppress the popup here.
        Field prefs = AppPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, RuntimeEnvironment.getApplication().getSharedPreferences("my_preferences", Context.MODE_PRIVATE));
    }

    /** The count the 我的 tab hands to AboutActivity, once the 116 reply is in (and so the 115 one before it). */
    private static String count(BaseActivity main) {
        String[] count = {""};
        UiWait.until(() -> {
            // Each round clicks again; getNextStartedActivity removes the intent it returns, so
            // each check reads the latest click's extra.
            main.findViewById(R.id.btn_profile).performClick();
            count[0] = shadowOf(main).getNextStartedActivity().getStringExtra("hit_activity_num");
            return !count[0].isEmpty();
        });
        return count[0];
    }

    @Test
    public void recommendedActivityShowsOnceAndOpens() {
        BaseActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UiWait.until(() -> main.popupWindow != null && main.popupWindow.isShowing());
        // The stand-in's last running activity: 充话费送流量 (2), a light-app activity leading to app 5's page.
        assertEquals("home,2", AppPrefs.getString("notify_id", ""));
        assertNotNull(main.contentImage.getDrawable());
        // Integer division drops the remainder, so this asserts a level from 10000 to 19999. For
        // example, 15000 gives 10000 and passes, while 9999 gives 0.
        assertEquals(10000, main.progressDrawable.getLevel() / 10000 * 10000);
        assertEquals(View.VISIBLE, main.exitButton.getVisibility());
        main.contentImage.performClick();
        assertFalse(main.popupWindow.isShowing());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(NewLightAppPlayer.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/app/5.html"));

        // Started again, with the same activity to recommend: no popup.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called only to wait until both replies are in, so the missing popup is checked after it
        // would have appeared.
        count(again);
        assertNull(((BaseActivity) again).popupWindow);
    }

    @Test
    public void profileTabCountsTheActivitiesNotOpened() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The running activities 1 and 2; 3 has ended and 4 is given out.
        assertEquals("2", count(main));
        // Opening the detail screen for aid 1 marks activity 1 as opened, so the next count falls
        // from 2 to 1.
        Robolectric.buildActivity(ActionDetailActivity.class, new Intent().putExtra("aid", "1")).setup();
        assertEquals("1", count(main));

        // Built directly with the extra the profile tab would pass, to check the badge on its own.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent().putExtra("hit_activity_num", "1")).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_red_ball_rl).getVisibility());
        assertEquals("1", ((TextView) about.findViewById(R.id.about_red_ball)).getText().toString());
    }
}
