/*
 * Runs the installed-app scan of CheckPageActivity against the local Server, using packages
 * registered in Robolectric's package manager. install adds a package together with its size
 * stats, and also re-adds this app's own package with stats so the size observer has figures for
 * it too. scan builds the activity, waits for the scan reply, then advances the main looper far
 * enough for the scan's delayed UI steps to finish. One test follows a found match into the role
 * screens; the other checks the path taken when nothing matches.
 */
package com.talravo.lightapp.ui.others;

import static com.talravo.lightapp.DeskTestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.stub.Server;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app scan finds the light versions of installed apps (request 103) and shows the role. */
@RunWith(RobolectricTestRunner.class)
public class DeskScanTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Server.start(Server.PORT);
    }

    /** Installs a package with its sizes, as the system reports them (PackageSizeObserver reads them). */
    private void install(PackageInfo info) {
        PackageStats stats = new PackageStats(info.packageName);
        // A nonzero code size of 12 × 1024 × 1024 = 12,582,912 bytes, so the package reports a
        // real size.
        stats.codeSize = 12 * 1024 * 1024;
        shadowOf(context.getPackageManager()).addPackage(info, stats);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        install(info);
        // The test app's own package is registered again with stats, so it also has sizes when the
        // scan queries every installed package.
        install(shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()));
    }

    /** Scans from the desktop ("from" 2) until the animations and the growing list are over. */
    private CheckPageActivity scan() throws Exception {
        final CheckPageActivity activity = Robolectric.buildActivity(CheckPageActivity.class,
                new Intent().putExtra("from", 2)).setup().get();
        // cloudItems being set means the scan reply has been handled; only after that does idling
        // the looper play out the rest.
        waitFor(() -> activity.cloudItems != null);
        // Advances the main looper's clock by 25 seconds, running every delayed post the
        // animations and the growing list have scheduled.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void scanFindsTheLightVersionAndShowsTheRole() throws Exception {
        install("com.example.food");
        CheckPageActivity activity = scan();
        // With one match the network checker fragment is added and given cloudNum 1 in its
        // arguments.
        assertTrue(activity.networkChecker.isAdded());
        assertEquals(1, activity.networkChecker.getArguments().getInt("cloudNum"));
        assertEquals(1, activity.adapter.getCount());
        assertEquals("com.example.food", activity.filteredApps.get(0).getAppPackage());

        activity.findViewById(R.id.check_look_role_button).performClick();
        Intent role = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckImageActivity.class.getName(), role.getComponent().getClassName());
        CheckImageActivity image = Robolectric.buildActivity(CheckImageActivity.class, role).setup().get();
        // The count sits between spaces in the role text, so " 1 " matches a single match and not
        // a number such as 10 or 21.
        assertTrue(((TextView) image.findViewById(R.id.check_cloud_app_txt)).getText().toString().contains(" 1 "));
        image.findViewById(R.id.check_share_button).performClick();
        image.findViewById(R.id.check_other).performClick();
        Intent roles = shadowOf(image).getNextStartedActivity();
        CheckRoleActivity list = Robolectric.buildActivity(CheckRoleActivity.class, roles).setup().get();
        assertEquals(5, ((ViewGroup) list.findViewById(R.id.linear_role_list)).getChildCount());
    }

    @Test
    public void noMatchGoesStraightToTheRoleAndFillsTheDesk() throws Exception {
        install("com.example.nothing");
        CheckPageActivity activity = scan();
        assertEquals(0, activity.cloudItems.size());
        // With no match the page opens the image screen directly, without waiting for the user.
        Intent role = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckImageActivity.class.getName(), role.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, role.getIntExtra("cloudNum", -1));
        // With no light version found, request 14 puts recommended apps on the desktop.
        waitFor(() -> DbAccess.hasAppsFrom(2));
    }
}
