/*
 * Runs the app inside one Robolectric test. start() follows the chain of activity launches from
 * the launcher intent onward and keeps the last activity it built as the front one. It then lays
 * out and draws that activity's window and hands the decor view to printTexts, which walks the
 * view tree depth first.
 */
package com.ixdevex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.android.utils.CommonUtils;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start on Robolectric: launches the manifest's launcher activity as a new
 * user's first launch, starts each activity the app asks for, then prints the screen in front
 * with its visible texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The site address is read from the "site" system property, with a local fallback. It is
        // stored before any activity starts so that every request uses it.
        CommonUtils.setSiteUrl(app, System.getProperty("site", "http://127.0.0.1:8089"));
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = null;
        while (next != null) {
            // The class is loaded by name from the intent's component, and asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + type.getSimpleName());
            front = Robolectric.buildActivity(type, next).setup().get();
            next = null;
            // Waits up to 60 rounds for another launch. Each round advances the main looper's
            // clock by 100 ms and sleeps 50 ms of real time so background work can post back. That
            // gives 6 s of looper time and at least 3 s of wall time before the current activity
            // is taken as final.
            for (int i = 0; i < 60 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        View root = front.getWindow().getDecorView();
        System.out.println("front: " + front.getClass().getSimpleName());
        printTexts(root);
        // At the mdpi qualifier 1 dp equals 1 px, so 360 by 640 px matches the configured
        // w360dp-h640dp screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    private static void printTexts(View view) {
        // A hidden view returns before its children are visited, so a hidden container drops its
        // whole subtree from the listing.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints the hint in brackets; when there is no hint, the concatenation
            // yields "[null]", which is skipped.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.equals("[null]"))
                System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
