/*
 * Walks the app screen by screen from its launcher activity. Each activity is built from the
 * intent the previous one started. The main looper is run for up to 15 s until a new start
 * appears, and the screen is saved as a PNG numbered by its step. The walk stops at the first
 * screen that starts nothing within that time.
 */
package com.galtania.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the manifest's LAUNCHER activity under Robolectric, runs the looper, follows each
 * activity that is started, prints each screen reached and writes a screenshot of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity matching the launcher intent in this package; get(0) needs the
        // manifest to declare one.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The system property "screens" can point the output to another folder.
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        for (int n = 1; launch != null; n++) {
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            String name = type.getSimpleName();
            System.out.println("screen " + n + ": " + name);
            // Cleared first, so the loop ends unless the wait below finds a started activity.
            launch = null;
            Intent[] next = new Intent[1];
            long end = System.currentTimeMillis() + 15000;
            // Runs delayed tasks 200 ms at a time and sleeps 50 ms between checks, so work from
            // other threads can reach the looper.
            while (System.currentTimeMillis() < end
                    && (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) == null) {
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                Thread.sleep(50);
            }
            // The screenshot is taken after the wait, so it shows the screen as it was when it
            // started the next one, or when the 15 s ran out.
            screenshot(activity, new File(dir, n + "-" + name + ".png"));
            launch = next[0];
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has width 0, and a bitmap of that size cannot be
        // created; it is measured and laid out at exactly 480 by 800 first.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
