/*
 * Walks from MainActivity's home list to ColumnActivity and checks a subject column. It checks the
 * intro text, the three apps, that a row opens LightAppPlayer with play_from set to Special, and
 * that the add control stores the app in DbAccess and shows the added toast. The intent the cover
 * click starts is captured from the main activity and used to build the column, so the extras are
 * the ones the home list really sends.
 */
package com.talravo.lightapp.ui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.ui.player.LightAppPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A subject's column, opened from its banner on the home list (request 17): intro and its apps. */
@RunWith(RobolectricTestRunner.class)
public class HomeColumnTest {

    @Before
    public void start() {
        Server.start(Server.PORT);
    }

    @Test
    public void columnListsTheSubjectsAppsToOpenAndAdd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = (ListView) main.findViewById(R.id.selected_list_container);
        // The home list has header views, so items are counted on the wrapped adapter. Waiting for
        // six items makes sure row 4 exists.
        UiWait.until(() -> ((HeaderViewListAdapter) home.getAdapter()).getWrappedAdapter().getCount() >= 6);
        // Row 4 of the first page is the cover of subject 1.
        ((HeaderViewListAdapter) home.getAdapter()).getWrappedAdapter().getView(4, null, home)
                .findViewById(R.id.catgory_card_subject_img).performClick();
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // The started intent may appear only after later work, so it is polled for instead of read
        // once.
        UiWait.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);

        ColumnActivity column = Robolectric.buildActivity(ColumnActivity.class, next[0]).setup().get();
        assertEquals("出门前看一看", ((TextView) column.findViewById(R.id.column_info)).getText().toString());
        ListView list = (ListView) column.findViewById(R.id.cloumn_listview);
        // The apps come from a reply handled on another thread, hence the wait for all three.
        UiWait.until(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("公交查询", ((TextView) row.findViewById(R.id.lightapp_name)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent player = shadowOf(column).getNextStartedActivity();
        assertEquals(LightAppPlayer.class.getName(), player.getComponent().getClassName());
        // Position 0 is app 3 in the reply, and it opens with play_from set to Special.
        assertEquals("Special", player.getStringExtra("play_from"));
        assertEquals("3", ((LightApp) player.getSerializableExtra("app")).appId);

        TextView add = (TextView) row.findViewById(R.id.lightapp_add);
        add.performClick();
        // The label turns to the open label only after the app is stored, which follows a reply,
        // so it is polled.
        UiWait.until(() -> add.getText().toString().equals("打开"));
        // The app is then found in the local database by its id.
        assertNotNull(DbAccess.getApp("3"));
        assertTrue(ShadowToast.showedToast("已添加至收藏"));
    }
}
