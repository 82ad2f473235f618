/*
 * Feeds NotificationOpenHandler hand-built open results carrying chosen additional data. It then
 * checks which activity the app starts and which extras it carries. Notifications about posts and
 * announcements open their own screens, and anything incomplete or unknown falls back to the
 * splash screen.
 */
package com.ixdevex.android.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.android.app.AppController;
import com.ixdevex.android.view.activity.ArticleActivity;
import com.ixdevex.android.view.activity.NotificationsActivity;
import com.ixdevex.android.view.activity.SplashScreenActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationOpenHandlerTest {

    /**
     * Only payload.additionalData is filled in, and null data stays null. The shadow application
     * records started activities, and getNextStartedActivity takes the oldest one off that record,
     * so each call reads the intent its own notification produced.
     */
    private Intent open(String data) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = data == null ? null : new JSONObject(data);
        AppController app = ApplicationProvider.getApplicationContext();
        new NotificationOpenHandler(app).notificationOpened(result);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachKindOpensItsScreen() throws Exception {
        // org.json accepts unquoted keys and values. The post_id string "12" reaches
        // ArticleActivity as the int extra 12, with "notification" as the incoming source.
        Intent post = open("{notification_type: new_post, post_id: '12'}");
        assertEquals(ArticleActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(12, post.getIntExtra("article_id", -1));
        assertEquals("notification", post.getStringExtra("incoming_source"));

        Intent news = open("{notification_type: announcement, announcement_url: 'http://u', "
                + "announcement_image: 'http://i', announcement_title: T, announcement_description: D}");
        assertEquals(NotificationsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://u", news.getStringExtra("post_url"));
        assertEquals("http://i", news.getStringExtra("image"));
        assertEquals("T", news.getStringExtra("title"));
        assertEquals("D", news.getStringExtra("message"));

        // Three cases fall back to the splash screen: a new_post without a post_id, an unknown
        // type, and no data at all.
        for (String data : new String[]{"{notification_type: new_post}", "{notification_type: other}", null})
            assertEquals(SplashScreenActivity.class.getName(), open(data).getComponent().getClassName());
    }
}
