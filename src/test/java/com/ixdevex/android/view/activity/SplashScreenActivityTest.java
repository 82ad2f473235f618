/*
 * Robolectric tests for the splash screen's routing. A user who is not logged in is sent to
 * sign-in during setup, tagged with incoming_source "splash_screen". A logged-in user is sent home
 * only once 1500 ms of main-looper time have passed since just before the activity was built. In
 * both cases the splash finishes.
 */
package com.ixdevex.android.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.android.utils.CommonUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    @Test
    public void newUserLandsOnSignIn() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // No looper time is idled here, so the sign-in start must already have happened inside
        // setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash_screen", next.getStringExtra("incoming_source"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInUserLandsOnHomeAfterTheDelay() {
        CommonUtils.setLoggedIn(ApplicationProvider.getApplicationContext(), true, "test");
        long created = SystemClock.uptimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // setup() itself advances the clock by a frame: wait until 1 ms before the delay ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1499 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // This last millisecond reaches created + 1500, so the delayed start must fire exactly at
        // that boundary and not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
