/*
 * Drives the launcher through its two start paths under Robolectric. With no stored "key_frist"
 * value, the intro pager runs, and the button on its last page starts MainActivity and records
 * "1.5.0". With that value already stored, the entry activity forwards at once to SplashActivity,
 * whose timed animation then starts MainActivity. Each path checks the next started intent and
 * that the activity being left is finishing.
 */
package com.talravo.lightapp.ui.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talravo.lightapp.R;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.ui.index.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher: the intro on the first run, the splash on later starts, both ending in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void firstRunShowsTheIntroAndEnterOpensMainActivity() {
        EntryViewPagerActivity entry = Robolectric.buildActivity(EntryViewPagerActivity.class).setup().get();
        ViewPager pager = (ViewPager) entry.findViewById(R.id.entryViewPager);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        // Idling runs the work that setCurrentItem posted, so the third page is in place before
        // its button is clicked.
        ShadowLooper.idleMainLooper();
        entry.findViewById(R.id.viewpager_three_bottomInto).performClick();

        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1.5.0", AppPrefs.getString("key_frist", ""));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void laterStartGoesThroughTheSplashToMainActivity() {
        // Storing the version first makes the entry activity take the later-start branch during
        // setup.
        AppPrefs.putString("key_frist", "1.5.0");
        EntryViewPagerActivity entry = Robolectric.buildActivity(EntryViewPagerActivity.class).setup().get();
        Intent splashIntent = shadowOf(entry).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // The splash is built from the exact intent the entry activity sent, so it receives the
        // same extras.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // The plain splash animation lasts 1500 ms; its end opens MainActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so a missing "from" fails this
        // check rather than passing silently.
        assertEquals(1, next.getIntExtra("from", 0));
        assertTrue(splash.isFinishing());
    }
}
