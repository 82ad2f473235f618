/*
 * Checks that the invalid-license screen's try-again button shows a "Refreshing" toast, starts the
 * splash screen and finishes itself.
 */
package com.ixdevex.android.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.geekdashboard.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvalidLicenseActivityTest {

    @Test
    public void tryAgainRefreshesAndGoesToSplash() {
        InvalidLicenseActivity a = Robolectric.buildActivity(InvalidLicenseActivity.class).setup().get();
        a.findViewById(R.id.try_again).performClick();
        assertEquals("Refreshing", ShadowToast.getTextOfLatestToast());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // isFinishing is true only after finish() has been called, so this confirms the screen
        // removes itself rather than staying beneath the splash.
        assertTrue(a.isFinishing());
    }
}
