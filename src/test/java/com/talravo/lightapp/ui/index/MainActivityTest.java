/*
 * Checks MainActivity's tab switching, its swipe-out drawer, and the "index" extra that selects
 * the desk tab. Tab checks click the bottom buttons, idle the main looper, and use shows() to
 * require exactly one visible page in frg_content holding the expected view. The drawer test runs
 * with native graphics, dispatches a synthetic swipe, and uses settle() to finish each smooth
 * scroll. The index test covers both the first start and a later newIntent while another tab is
 * showing.
 */
package com.talravo.lightapp.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talravo.lightapp.R;
import com.talravo.lightapp.ui.others.AboutActivity;
import com.talravo.lightapp.ui.others.SearchActivity;
import com.talravo.lightapp.ui.widget.SlidingMenu;
import com.talravo.lightapp.util.ImageUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** MainActivity's tabs, its drawer, and the extra "index" as the cloud desktop shortcut sends it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** An app was saved from a list before the desktop tab is first opened (ShortcutHelper's flag). */
    @Before
    public void appSavedBefore() {
        ImageUtils.enabled = true;
    }

    /** True when exactly one tab page shows in frg_content and it holds the view with this id. */
    private static boolean shows(MainActivity activity, int id) {
        // found is overwritten for each visible child, but the result also needs visible == 1, so
        // it then reflects that single child.
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.frg_content);
        int visible = 0;
        boolean found = false;
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                visible++;
                found = child.findViewById(id) != null;
            }
        }
        return visible == 1 && found;
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted during setup before the checks.
        ShadowLooper.idleMainLooper();
        // MainActivity.instance must refer to the activity just built.
        assertSame(activity, MainActivity.instance);
        assertEquals(0, activity.getCurrentTab());
        assertTrue(shows(activity, R.id.selected_list_container));

        // btn_order selects tab 1, btn_center selects tab 3 (the desk), and btn_index returns to
        // the home list.
        activity.findViewById(R.id.btn_order).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getCurrentTab());
        assertTrue(shows(activity, R.id.category_gridview));

        activity.findViewById(R.id.btn_center).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.getCurrentTab());
        assertTrue(shows(activity, R.id.cloud_base_view_pager));
        // The cached desk fragment must itself report visible, not just its view being present in
        // the frame.
        assertTrue(activity.getCachedCenterFragment().isVisible());

        activity.findViewById(R.id.btn_index).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, R.id.selected_list_container));

        // The profile is a page of its own.
        activity.findViewById(R.id.btn_profile).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        // The hot-search box opens the search.
        activity.findViewById(R.id.base_search_hot).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Native graphics, as the start: there the edits' cursors are measured and asked into view before a draw. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerOpensBySwipeAndCloses() {
        // As AppMain does: the native graphics' JNI readied on this thread before the image loader's threads decode.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SlidingMenu menu = activity.getSlidingMenu();
        settle(menu);
        // At rest the whole menu is scrolled out of sight.
        int closed = menu.getScrollX();
        // The closed scroll equals the left menu's width, which is the offset that hides it.
        assertEquals(activity.findViewById(R.id.base_menu_left).getWidth(), closed);

        // A finger dragged right from the left edge pulls the drawer out.
        long t = SystemClock.uptimeMillis();
        // Down at x = 5 is at the left edge. Fifteen moves from x = 25 to 305 in steps of 20, each
        // stamped t + x, then the up at 305 make a 300-pixel drag to the right.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 200, 0));
        for (int x = 25; x <= 305; x += 20) {
            menu.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 305, 200, 0));
        settle(menu);
        // A scroll of 0 means the menu is fully shown.
        assertEquals(0, menu.getScrollX());

        menu.closeMenu();
        settle(menu);
        assertEquals(closed, menu.getScrollX());
    }

    /** Lets a smooth scroll run out; a drawn frame would apply its last step (Robolectric draws none). */
    private static void settle(SlidingMenu menu) {
        // One second of looper time outlasts the scroll animation, and computeScroll then applies
        // its final offset.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        menu.computeScroll();
    }

    @Test
    public void indexFourSelectsTheCloudDesktop() {
        // An "index" of 4 maps to tab 3, the desk.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        MainActivity activity = controller.get();
        assertEquals(3, activity.getCurrentTab());
        assertTrue(shows(activity, R.id.cloud_base_view_pager));
        assertTrue(activity.getCachedCenterFragment().isVisible());

        // Brought back by the shortcut while on another tab.
        activity.findViewById(R.id.btn_index).performClick();
        ShadowLooper.idleMainLooper();
        // Switching to the home tab hides the desk fragment.
        assertFalse(activity.getCachedCenterFragment().isVisible());
        // newIntent delivers the same "index" 4 to the running activity, which must switch back to
        // tab 3 and show the desk again.
        controller.newIntent(intent);
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.getCurrentTab());
        assertTrue(activity.getCachedCenterFragment().isVisible());
    }
}
