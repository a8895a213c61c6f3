package com.talravo.lightapp.update;

import static com.talravo.lightapp.DeskTestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.RemoteCallbackList;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.UpdateItem;
import com.talravo.lightapp.service.DownloadInterface;
import com.talravo.lightapp.service.DownloadProgressCallback;
import com.talravo.lightapp.service.UpdateManager;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.others.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Self-update on the stand-in server: DataHelper's check (106) through MainService's update
 * binder, UpdateDialog downloading through the download binder, the md5 and size checks, a resumed
 * download and StatsReporter's install tip.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    @Before
    public void setUp() throws Exception {
        Server.start(Server.PORT);
        // The managers are process singletons; each test has a new application and MainService.
        for (Class<?> c : new Class<?>[] {UpdateCheckManager.class, UpdateManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The profile's check: DataHelper finds the package and opens UpdateDialog with it. */
    private Intent checkUpdate(Application app) throws Exception {
        final int[] status = {-1};
        new DataHelper(app).checkUpdate(true, new DataHelper.UpdateListener() {
            @Override
            public void onUpdateCheckStart() {
            }

            @Override
            public void onUpdateCheckResult(int result) {
                status[0] = result;
            }
        });
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(1, status[0]);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDialog.class.getName(), dialog.getComponent().getClassName());
        return dialog;
    }

    private static File apk(UpdateItem item) {
        return new File(Environment.getExternalStorageDirectory(), "yunApp/yunApp_" + item.fileName + ".apk");
    }

    @Test
    public void anUpdateIsFoundDownloadedAndItsMd5Checked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = checkUpdate(app);
        UpdateItem item = intent.getParcelableExtra("updateitem");
        assertEquals("package", item.type);
        // The same reply's data file lands in the files directory.
        waitFor(() -> app.getFileStreamPath("notice.txt").exists());

        ActivityController<UpdateDialog> shown = Robolectric.buildActivity(UpdateDialog.class, intent).setup();
        UpdateDialog dialog = shown.get();
        TextView left = dialog.findViewById(R.id.update_left_txt);
        waitFor(() -> "更新".contentEquals(left.getText()));
        dialog.findViewById(R.id.update_left_btn).performClick();
        waitFor(() -> "安装".contentEquals(left.getText()));
        assertEquals(item.fileSize, apk(item).length());
        // 取消 closes it: the service keeps neither its callback nor its binding.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        dialog.findViewById(R.id.update_right_btn).performClick();
        shown.pause().stop().destroy();
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
        Field callbacks = UpdateManager.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        assertEquals(0, ((RemoteCallbackList<?>) callbacks.get(UpdateManager.getInstance(app))).getRegisteredCallbackCount());

        // startDownload is the binder's "is it downloaded": size and md5 must both match.
        DownloadInterface downloads = DownloadInterface.DownloadStub.asInterface(UpdateManager.getInstance(app).getBinder());
        assertTrue(downloads.startDownload(item));
        UpdateItem other = new UpdateItem();
        other.fileName = item.fileName;
        other.fileSize = item.fileSize;
        other.md5 = "00000000000000000000000000000000";
        assertFalse(downloads.startDownload(other));
        // A file of the right size with other bytes is refused and fetched again by saveItem (start).
        byte[] junk = new byte[(int) item.fileSize];
        Arrays.fill(junk, (byte) 'x');
        try (FileOutputStream out = new FileOutputStream(apk(item))) {
            out.write(junk);
        }
        assertFalse(downloads.startDownload(item));
        downloads.saveItem(item);
        waitFor(() -> !downloads.isRunning() && downloads.startDownload(item));

        // StatsReporter's install tip: the title is the content title, the ticker the ticker.
        new StatsReporter().showTip(2, null, apk(item).getPath());
        Notification tip = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(11);
        assertEquals("安装提示", tip.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("新版本已下载完成", tip.tickerText.toString());
    }

    @Test
    public void aBrokenOffDownloadResumesWhereItStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateItem item = checkUpdate(app).getParcelableExtra("updateitem");
        byte[] whole;
        try (InputStream in = new URL(item.url).openStream()) {
            whole = in.readAllBytes();
        }
        apk(item).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk(item))) {
            out.write(whole, 0, whole.length / 2);
        }
        DownloadInterface downloads = DownloadInterface.DownloadStub.asInterface(UpdateManager.getInstance(app).getBinder());
        final int[] progress = {0, 0};
        DownloadProgressCallback.DownloadProgressStub callback = new DownloadProgressCallback.DownloadProgressStub() {
            @Override
            public void onProgress(int pct) {
                progress[0] = pct;
            }

            @Override
            public void onStatus(int state) {
            }

            @Override
            public void onComplete() {
                progress[1]++;
            }
        };
        // addProgressListener is "unregister and stop": no download has run yet, so there is no client.
        downloads.addProgressListener(callback);
        downloads.removeProgressListener(callback);
        downloads.saveItem(item);
        waitFor(() -> progress[1] == 1);
        assertEquals(100, progress[0]);
        // A server ignoring the Range header would have made the file longer than the package.
        assertEquals(whole.length, apk(item).length());
        assertTrue(downloads.startDownload(item));
    }
}
