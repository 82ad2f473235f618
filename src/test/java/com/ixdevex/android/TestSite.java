/*
 * Shared test helper that stores the site URL in the app's settings and polls the Robolectric main
 * looper until a condition holds.
 */
package com.ixdevex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.android.utils.CommonUtils;

import java.util.function.BooleanSupplier;

/**
 * Points the app at the local WordPress that stubs/wordpress/wp.sh serves, and waits for answers
 * that arrive on the main looper.
 */
public final class TestSite {
    public static final String LOCAL = "http://127.0.0.1:8089";
    /** Nothing listens there: the site can't be reached. */
    public static final String UNREACHABLE = "http://127.0.0.1:9";

    public static void pointAt(String siteUrl) {
        CommonUtils.setSiteUrl(ApplicationProvider.getApplicationContext(), siteUrl);
    }

    /**
     * Each pass first runs the tasks pending on the main looper, where network answers are
     * delivered, and then checks the condition. Passes are 50 ms apart, and the test fails naming
     * `what` once 30 seconds have passed.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting until " + what);
    }
}
