/*
 * Robolectric tests of SecondaryActivity against the local Server. The first builds the activity
 * with the sid and name extras, waits for the list to fill, checks both titles, then clicks the
 * first row and checks the intent that starts LightAppPlayer. The second closes the server's port
 * before building the activity and waits for the loading dialog to go away. It restarts the server
 * in finally so later tests find it running.
 */
package com.talravo.lightapp.ui.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.player.LightAppPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A life service: request 19's apps, one opens in LightAppPlayer. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryTest {

    @Test
    public void theServicesAppsOpenInThePlayer() {
        Server.start(Server.PORT);
        // as OnLineToOfflineAdapter opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondaryActivity.class)
                .putExtra("sid", "1").putExtra("name", "美食");
        SecondaryActivity a = Robolectric.buildActivity(SecondaryActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.second_listview);
        // The adapter is set only once the reply arrives, so the wait checks for null before
        // counting; three rows is what the running Server gives for sid 1.
        UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("美食", ((TextView) a.findViewById(R.id.base_middle_title)).getText().toString());
        assertEquals("快递查发有助手", ((TextView) a.findViewById(R.id.second_title)).getText().toString());

        // A null view at position 0 still fires the item click listener for the first row, whose
        // LightApp rides on the player intent as the "app" extra.
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(LightAppPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("美食地图", ((LightApp) play.getSerializableExtra("app")).appName);
    }

    @Test
    public void aFailedRequestTakesTheLoadingAway() {
        // Starting and stopping the server leaves the port closed, so the activity's request fails
        // instead of getting an answer.
        Server.start(Server.PORT).stop();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondaryActivity.class).putExtra("sid", "1");
            Robolectric.buildActivity(SecondaryActivity.class, intent).setup();
            // The dialog read right after setup is the loading dialog, and the wait ends only when
            // the failure path dismisses it.
            Dialog loading = ShadowDialog.getLatestDialog();
            UiWait.until(() -> !loading.isShowing());
        } finally {
            Server.start(Server.PORT);
        }
    }
}
