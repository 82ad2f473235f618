/*
 * Robolectric tests for the screen that shows an announcement from intent extras (title, message,
 * image, post_url). open builds the intent and runs the activity through setup, so each test
 * starts with a created and resumed screen. The tests then check the texts, that the image loads
 * from the local test site, and that the open button fires ACTION_VIEW for the post URL. They also
 * check that the image and button are hidden when those extras are empty or missing.
 */
package com.ixdevex.android.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.geekdashboard.android.R;
import com.ixdevex.android.TestSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /**
     * image and url go into the extras unchanged, so a test can pass an empty string or null to
     * reach the not-given path.
     */
    private NotificationsActivity open(String image, String url) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NotificationsActivity.class)
                .putExtra("title", "Big news").putExtra("message", "Read all about it")
                .putExtra("image", image).putExtra("post_url", url);
        return Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
    }

    @Test
    public void showsAnnouncementAndOpensItsUrl() {
        String url = TestSite.LOCAL + "/basalt-notes/";
        NotificationsActivity a = open(TestSite.LOCAL + "/wp-content/uploads/featured-0.png", url);
        assertEquals("Big news", ((TextView) a.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Read all about it", ((TextView) a.findViewById(R.id.notification_message)).getText().toString());
        ImageView image = a.findViewById(R.id.notification_image);
        // The image arrives after setup returns, so the check waits for the drawable to become
        // non-null rather than asserting straight away.
        TestSite.waitUntil("the image", () -> image.getDrawable() != null);

        a.findViewById(R.id.notification_open_url).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Uri equality compares the string form, so this holds only if the activity passes
        // post_url through unchanged.
        assertEquals(Uri.parse(url), view.getData());
    }

    @Test
    public void hidesImageAndButtonWhenNotGiven() {
        // An empty image string and a null URL are both expected to count as not given.
        NotificationsActivity a = open("", null);
        assertEquals(View.GONE, a.findViewById(R.id.notification_image).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.notification_open_url).getVisibility());
    }
}
