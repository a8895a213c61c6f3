/*
 * A command-line runner that boots the app inside Robolectric and renders its screen. main passes
 * its arguments through a system property into one JUnit run of Launch.launch. The test starts the
 * api server and sets a location fix. It then builds the launcher or named activity with the given
 * extras and follows up to five in-app activity starts. Last, it prints the view tree and writes a
 * PNG of the screen and any showing popup. The exit status is 0 on success and 1 otherwise, with
 * failure traces on stderr.
 */
package com.talravo.lightapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the host's part on Robolectric. Starts the stand-in API server (stubs/server) on
 * the port config.txt names and gives the location stand-in a fix, creates the app from the manifest, starts the
 * manifest's LAUNCHER activity (or the activity named on the command line, with extras as a
 * launcher or shortcut would send them), prints the screen's views and texts and saves a picture
 * of it to target/screen.png.
 *   mvn -q test-compile exec:exec
 *   mvn -q test-compile exec:exec -Dapp.args="com.talravo.lightapp.ui.entry.SplashActivity --ei index 4 -e key value"
 */
public class AppMain {

    public static void main(String[] args) {
        // The test runs in Robolectric's sandbox, whose class loader has its own statics.
        if (args.length > 0) {
            // The arguments are joined with spaces and split again on whitespace in the test, so
            // no single argument may contain a space.
            System.setProperty("appmain.args", String.join(" ", args));
        }
        // Request.method runs only the launch test, under the runner that Launch names.
        Result result = new JUnitCore().run(Request.method(Launch.class, "launch"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon thread running: without exit, the run never ends.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            // Readies the native graphics' JNI constants on this thread first (a copy to an NIO buffer
            // sets them up): the image loader decodes on several threads at once.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
            // The server starts before any activity exists, so the app's first requests find it
            // listening.
            com.talravo.lightapp.stub.Server.start(com.talravo.lightapp.stub.Server.PORT);
            com.baidu.location.LocationClient.setFix("北京市", "朝阳区", "北京市朝阳区建国路", 39.9087, 116.4605);
            android.app.Application app = RuntimeEnvironment.getApplication();
            String joined = System.getProperty("appmain.args", "").trim();
            String[] args = joined.isEmpty() ? new String[0] : joined.split("\\s+");
            Intent intent;
            int i = 0;
            // A first argument not starting with "-" names the activity class; otherwise the
            // launcher intent is used and every argument is an extra.
            if (args.length > 0 && !args[0].startsWith("-")) {
                intent = new Intent().setClassName(app, args[0]);
                i = 1;
            } else {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            }
            // Arguments are read in threes: flag, key, value. "--ei" stores an int and any other
            // flag a String; for example, "--ei index 4 -e key value" gives index=4 and
            // key="value". A value that is not a number fails the test with NumberFormatException.
            for (; i + 2 < args.length + 1; i += 3) {
                if (args[i].equals("--ei")) {
                    intent.putExtra(args[i + 1], Integer.parseInt(args[i + 2]));
                } else {
                    intent.putExtra(args[i + 1], args[i + 2]);
                }
            }
            System.out.println("application: " + app.getClass().getName());
            System.out.println("intent: " + intent + " " + intent.getExtras());
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // As the system would, start each activity of the app's that the screen starts in turn.
            for (int n = 0; n < 5; n++) {
                settle();
                Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
                // The loop stops at the first missing, implicit or foreign-package intent, so
                // outside apps are never built; the last activity built is the one printed and
                // drawn.
                if (next == null || next.getComponent() == null
                        || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    break;
                }
                System.out.println("started: " + next);
                cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
            View root = activity.getWindow().getDecorView();
            dump(root, "");
            int width = app.getResources().getDisplayMetrics().widthPixels;
            int height = app.getResources().getDisplayMetrics().heightPixels;
            // Measuring and laying out at the display size before drawing makes the picture match
            // the screen's pixels.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            // A popup the screen shows (as the recommended activity's) is drawn where its window stands.
            android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) {
                View top = popup.getContentView().getRootView();
                android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) top.getLayoutParams();
                System.out.println("popup at " + at.x + "," + at.y + ":");
                dump(top, "  ");
                // at.x and at.y hold the popup's window position; translating after the screen is
                // drawn moves only the popup's drawing.
                canvas.translate(at.x, at.y);
                top.draw(canvas);
            }
            // try-with-resources closes the file even if compress throws; quality 100 changes
            // nothing for PNG, which is lossless.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: target/screen.png");
        }

        /** Lets replies from the stand-in server arrive and the screen's timers run, for a few seconds. */
        private static void settle() throws InterruptedException {
            // 30 rounds, each sleeping 100 ms so background threads can post, then running the
            // main looper's tasks due within the next 200 ms: about 3 s of wall time and 6 s of
            // looper time.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        }

        private static void dump(View v, String indent) {
            // INVISIBLE and GONE views are skipped together with their whole subtree.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = "";
            try {
                // Only positive ids are looked up; getResourceEntryName throws for an id that is
                // not a resource, and the id is then left out.
                id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
            } catch (Exception e) {
                // an id the code made, not a resource
            }
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
