package com.talravo.lightapp.ui.index;

import static com.talravo.lightapp.DeskTestHelp.app;
import static com.talravo.lightapp.DeskTestHelp.drag;
import static com.talravo.lightapp.DeskTestHelp.dragListenerOf;
import static com.talravo.lightapp.DeskTestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.others.CheckPageActivity;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.widget.DragSortGridView;
import com.talravo.lightapp.util.Listener;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cloud desktop in MainActivity's desk tab, and its ordering rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class DeskCloudDesktopTest {

    private MainActivity activity;
    private CloudDesktopFragment desk;

    @Before
    public void saveApps() throws Exception {
        Server.start(Server.PORT);
        // 20 apps saved as the app saves them: pages of 16, so 16 + 4 and the two special entries.
        for (int i = 1; i <= 20; i++) {
            ShortcutHelper.saveAppAndRun(1, app("d" + i, "应用" + i), new Listener() {
                @Override
                public void onComplete() {
                }
            });
        }
    }

    private void openDesk() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 4)).setup().get();
        desk = activity.getCachedCenterFragment();
        waitFor(() -> desk.pageFragments != null && desk.pageFragments.size() == 2
                && desk.pageFragments.get(0).gridView != null && desk.pageFragments.get(0).gridView.getChildCount() > 0);
    }

    @Test
    public void pagesTapAndDropOnTheTopMenu() throws Exception {
        openDesk();
        CloudDeskFragment first = desk.pageFragments.get(0), last = desk.pageFragments.get(1);
        assertEquals(16, first.items.size());
        assertEquals("-1", last.items.get(4).mLightApp.appId);
        assertEquals("-2", last.items.get(5).mLightApp.appId);
        // The page shown first can be dragged (long press), the other not ...
        assertNotNull(first.gridView.getOnItemLongClickListener());
        assertNull(last.gridView.getOnItemLongClickListener());
        // ... also when the host picks a page before the pager has made its view.
        CloudDeskFragment page = new CloudDeskFragment();
        page.setItems(first.items);
        page.lockGrid();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.frg_content, page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(page.gridView.getOnItemLongClickListener());

        // A tap opens the light app in the player.
        first.gridView.performItemClick(first.gridView.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LightAppPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals("d1", ((LightApp) started.getSerializableExtra("app")).appId);
        // The opened app's cell keeps its name (only its new-app dot goes).
        assertEquals("应用1", ((TextView) first.gridView.getChildAt(0).findViewById(R.id.lightapp_name)).getText().toString());

        // Long press on item 3, drag it onto the left half of the top menu (delete) and drop.
        first.gridView.getOnItemLongClickListener().onItemLongClick(first.gridView, first.gridView.getChildAt(3), 3, 3);
        dragListenerOf(first.gridView).onDrag(first.gridView, drag(DragEvent.ACTION_DRAG_STARTED, 0, 0, 3));
        assertEquals(View.VISIBLE, activity.getTopMenu().getVisibility());
        View title = activity.getTitleView();
        dragListenerOf(title).onDrag(title, drag(DragEvent.ACTION_DRAG_LOCATION, 5, 5, 3));
        dragListenerOf(title).onDrag(title, drag(DragEvent.ACTION_DROP, 5, 5, 3));
        dragListenerOf(first.gridView).onDrag(first.gridView, drag(DragEvent.ACTION_DRAG_ENDED, 0, 0, 3));
        assertEquals(19, DbAccess.getCloudDesktopItems(-1).size());
        assertNull(DbAccess.getCloudDesktopItem(1, "d4"));
        Intent removal = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", removal.getAction());

        // The check entry opens the app scan from the desktop.
        last.gridView.performItemClick(null, 5, 5);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("from", 0));
    }

    @Test
    public void aDraggedAppFollowsTheFingerAndIsDroppedThere() throws Exception {
        openDesk();
        DragSortGridView grid = desk.pageFragments.get(0).gridView;
        View.OnDragListener drags = dragListenerOf(grid);
        // The centres of the first four cells, before anything moves.
        int[][] cell = new int[4][];
        for (int i = 0; i < 4; i++) {
            View child = grid.getChildAt(i);
            cell[i] = new int[] {(child.getLeft() + child.getRight()) / 2, (child.getTop() + child.getBottom()) / 2};
        }
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        drags.onDrag(grid, drag(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0));
        waitFor(() -> true);
        // d1 is carried over the fourth cell, then back over the third.
        drags.onDrag(grid, drag(DragEvent.ACTION_DRAG_LOCATION, cell[3][0], cell[3][1], 0));
        waitFor(() -> grid.pointToPosition(cell[2][0], cell[2][1]) == 3 && grid.pointToPosition(cell[0][0], cell[0][1]) == 1);
        drags.onDrag(grid, drag(DragEvent.ACTION_DRAG_LOCATION, cell[2][0], cell[2][1], 0));
        waitFor(() -> grid.pointToPosition(cell[3][0], cell[3][1]) == 3);
        assertEquals(0, grid.pointToPosition(cell[2][0], cell[2][1]));
        drags.onDrag(grid, drag(DragEvent.ACTION_DROP, cell[2][0], cell[2][1], 0));
        drags.onDrag(grid, drag(DragEvent.ACTION_DRAG_ENDED, 0, 0, 0));
        waitFor(() -> positions().get("d2") == 0);
        assertEquals(1, (int) positions().get("d3"));
        assertEquals(2, (int) positions().get("d1"));
    }

    @Test
    public void positionsAfterAMoveAndPageOfAnApp() throws Exception {
        openDesk();
        CloudDeskFragment first = desk.pageFragments.get(0);
        // Item 15 dropped on slot 0: the whole page is renumbered, the last item included.
        new CloudDragListener(first).onReordered(15, 0);
        waitFor(() -> positions().get("d15") == 15);
        Map<String, Integer> pos = positions();
        assertEquals(0, (int) pos.get("d16"));
        assertEquals(1, (int) pos.get("d1"));
        assertEquals(15, (int) pos.get("d15"));
        assertEquals(16, (int) pos.get("d17"));
        // Page of an app is position / 16.
        assertEquals(0, desk.getPageIndexForApp("d16"));
        assertEquals(1, desk.getPageIndexForApp("d20"));
        assertEquals(0, desk.getPageIndexForApp("unknown"));
    }

    @Test
    public void anEmptiedMiddlePageIsClosedUp() throws Exception {
        // Page 0 keeps 15 apps and the last five lie on page 2, so page 1 is empty.
        for (CloudDesktopItem item : DbAccess.getCloudDesktopItems(-1)) {
            if (item.position >= 15) {
                item.position += 25;
                DbAccess.updateCloudItemPosition(item);
            }
        }
        openDesk();
        assertEquals(15, desk.pageFragments.get(0).items.size());
        assertEquals(24, (int) positions().get("d16"));
        assertEquals("d16", desk.pageFragments.get(1).items.get(0).mLightApp.appId);
    }

    @Test
    public void laterVisitOffersTheDesktopShortcut() throws Exception {
        // The first visit only shows the drag hint; a later one prompts for the desktop shortcut.
        AppPrefs.putBoolean("is_cloud_first_operation", true);
        AppPrefs.putBoolean("is_dialog_display", false);
        openDesk();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.sliding_menu_dialog_sure_btn).performClick();
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("云桌面", sent.get(sent.size() - 1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(AppPrefs.getBoolean("is_dialog_display", false));
    }

    private static Map<String, Integer> positions() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        ArrayList<CloudDesktopItem> items = DbAccess.getCloudDesktopItems(-1);
        for (CloudDesktopItem item : items) {
            map.put(item.mLightApp.appId, item.position);
        }
        assertTrue(map.size() == items.size());
        return map;
    }
}
