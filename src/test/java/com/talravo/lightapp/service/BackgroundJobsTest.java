/*
 * Runs the app's background work end to end against the local Server, which @Before starts on
 * Server.PORT for every test. Each test triggers the work the way the app would: an alarm firing,
 * a package installed, an event reported, a thread dying, a splash screen opening. It then polls
 * with waitFor until the result lands in a notification, the database, a toast, a file or a
 * started component. State in statics and preferences (MyApplication.userInfo, AppPrefs,
 * CrashHandler's instance) outlives a test, so several tests reset it or wait past it first.
 */
package com.talravo.lightapp.service;

import static com.talravo.lightapp.DeskTestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.TextView;

import com.talravo.lightapp.DeskTestHelp;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.PushItem;
import com.talravo.lightapp.bean.UserInfo;
import com.talravo.lightapp.crash.CrashHandler;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.entry.SplashActivity;
import com.talravo.lightapp.ui.entry.SplashService;
import com.talravo.lightapp.ui.others.PushNotifier;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.player.NewLightAppPlayer;
import com.talravo.lightapp.util.CommonUtils;
import com.talravo.lightapp.util.UserSafeUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The background jobs as MyApplication and MainService start them, on the stand-in server: push
 * messages, native-app binding, credit events, crash handling and splash ads.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Before
    public void startServer() {
        Server.start(Server.PORT);
    }

    @Test
    public void aNewerPushIsShownOnceAndItsTapOpensThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started again (each start of the app starts it): the alarm still reaches one receiver.
        final NotifyPushService service = Robolectric.buildService(NotifyPushService.class).create()
                .startCommand(0, 1).startCommand(0, 2).get();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The hourly alarm asks 114 for the messages newer than the saved id: the newest is shown.
        shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals(1, service.pushCount);
        // The notification is posted under id 3, the same value then saved under PUSH_ID_KEY,
        // which the next alarm's request starts from.
        Notification shown = shadowOf(notifications).getNotification(3);
        assertEquals("出行提醒", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3", AppPrefs.getString(NotifyPushService.PUSH_ID_KEY, "-1"));
        // getSavedIntent unwraps the PendingIntent, so its target and extras are checked without
        // sending it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NewLightAppPlayer.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + Server.PORT + "/app/5.html", tap.getStringExtra("url"));
        assertEquals("明天有雨，出门带伞", tap.getStringExtra("text"));

        // The next alarm finds nothing newer.
        shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        // With nothing newer, the service's pushItem ends with a null id; the count staying at 1
        // shows nothing is posted in that case.
        waitFor(() -> service.pushItem.id == null);
        assertEquals(1, shadowOf(notifications).size());

        // A type the notifier cannot open (an app that is not installed) falls back to the
        // market page, once.
        PushItem item = new PushItem();
        item.type = 1;
        item.target = "com.example.absent";
        item.title = "装个应用";
        item.info = "试试";
        // Posted directly under id 9, with the service as the context, without going through the
        // server.
        new PushNotifier().show(service, item, item.title, 9);
        shadowOf(notifications).getNotification(9).contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.example.absent", shadowOf(app).getNextStartedActivity().getDataString());
        // Sending the same notification's intent again must start nothing, which makes the market
        // fallback a one-time action.
        shadowOf(notifications).getNotification(9).contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installedNativeAppsAreBoundToTheirLightAppsOnTheDesk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo video = new PackageInfo();
        video.packageName = "com.example.video";
        video.applicationInfo = new ApplicationInfo();
        video.applicationInfo.packageName = video.packageName;
        // This only registers the package with Robolectric's package manager; the binding happens
        // when the app reads its installed packages.
        shadowOf(app.getPackageManager()).installPackage(video);
        DbAccess.insertApp(1, DeskTestHelp.app("7", "热门视频"));
        // MainService's binder gets the packages once MyApplication is connected to it (104).
        waitFor(() -> {
            CloudDesktopItem item = DbAccess.getCloudDesktopItem(1, "7");
            // Polled because the binding is written after MyApplication connects to MainService;
            // until then mNativeApp stays null.
            return item.mNativeApp != null;
        });
        assertEquals("com.example.video", DbAccess.getCloudDesktopItem(1, "7").mNativeApp.pkgName);
    }

    @Test
    public void aCreditEventShowsTheCreditToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The preferences may still name an earlier test's user, who has had today's credits for
        // storing: once the app's own login (117) is back, log in again as a new user.
        final UserInfo first = MyApplication.userInfo;
        // Waits for the login begun at app start to replace the user object first, so that it
        // cannot overwrite the new login below.
        waitFor(() -> MyApplication.userInfo != first);
        UserSafeUtils.deleteUserFlag();
        MyApplication.requestUserInfo();
        final UserInfo before = MyApplication.userInfo;
        // Done once a different UserInfo with a non-empty uid is in place; only then can the event
        // be credited to that user.
        waitFor(() -> MyApplication.userInfo != before && !TextUtils.isEmpty(MyApplication.userInfo.uid));
        CommonUtils.reportEvent(app, "user_stored");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The credit toast uses a custom view; its credit field must read +2 for user_stored.
        TextView credit = ShadowToast.getLatestToast().getView().findViewById(R.id.credit_toast_hint_credit);
        assertEquals("+2", credit.getText().toString());
    }

    @Test
    public void anUncaughtExceptionIsWrittenToAppCrashPassedOnAndSentNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler registered = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(registered instanceof CrashHandler);
        // Clearing the private static instance makes getInstance build a fresh CrashHandler. On
        // register, it finds the lambda below as the current default, and the assertion on passed
        // expects the exception to be handed on to it.
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        final Throwable[] passed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed[0] = e);
        try {
            CrashHandler.getInstance(app).register();
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            thread.join();
        } finally {
            // Restores the handler installed at app start, so later tests in the same JVM still
            // run under it.
            Thread.setDefaultUncaughtExceptionHandler(registered);
        }
        assertEquals("boom", passed[0].getMessage());
        // The crash log goes into the app's private crash directory; exactly one file must be
        // there.
        File[] logs = app.getDir("crash", 0).listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: boom"));

        // The next start sends it (102), and deletes it once the server has taken it.
        Server server = Server.start(Server.PORT);
        int received = server.crashes.size();
        // Calling onCreate again plays the next start; the upload deletes the log once the server
        // accepts it, which waitFor watches for.
        app.onCreate();
        waitFor(() -> !logs[0].exists());
        assertTrue(server.crashes.get(received).contains("IllegalStateException: boom"));
    }

    @Test
    public void newSplashAdsAreStoredAndTheNextStartShowsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first launch only asks the server about stored ads. Robolectric records started
        // services without running them, so the SplashService intent is fished out of the
        // started-services list.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 105 names the stored ads; SplashHandler passes the new ones to SplashService.
        final Intent[] start = new Intent[1];
        waitFor(() -> {
            for (Intent intent : shadowOf(app).getAllStartedServices()) {
                if (intent.getComponent().getClassName().equals(SplashService.class.getName())) {
                    start[0] = intent;
                }
            }
            return start[0] != null;
        });
        // Replaying the captured intent into a real SplashService stores the new ads; two splash
        // images must end up in the table.
        Robolectric.buildService(SplashService.class, start[0]).create().startCommand(0, 1);
        waitFor(() -> DbAccess.getAllSplashImages().size() == 2);

        // A second launch reads the stored ads and shows one titled 热门视频. A tap on its footer must
        // open LightAppPlayer with app 7.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("热门视频", ((TextView) next.findViewById(R.id.splash_ads_title)).getText().toString());
        next.findViewById(R.id.splash_foot_ads).performClick();
        Intent player = shadowOf(next).getNextStartedActivity();
        assertEquals(LightAppPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("7", ((LightApp) player.getSerializableExtra("app")).appId);
    }
}
