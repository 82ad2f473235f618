/*
 * Turns a tapped OneSignal notification into an activity launch, picking the target screen from
 * the notification's additional data. notificationOpened reads the "notification_type" key. A
 * "new_post" with a post id opens ArticleActivity, and an "announcement" opens
 * NotificationsActivity with the announcement fields as extras. Anything else, including a payload
 * with no additional data, falls back to SplashScreenActivity. Every branch launches through
 * launchWithFlags, which starts the activity from the AppController given to the constructor.
 */
package com.ixdevex.android.utils;

import android.content.Intent;

import com.ixdevex.android.app.AppController;
import com.ixdevex.android.view.activity.ArticleActivity;
import com.ixdevex.android.view.activity.NotificationsActivity;
import com.ixdevex.android.view.activity.SplashScreenActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Incoming notification handler
 */

public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {

    /**
     * The application object serves both as the Intent context and as the component that starts
     * activities. Because it is not an Activity, each launch needs FLAG_ACTIVITY_NEW_TASK, which
     * launchWithFlags adds.
     */
    private AppController appController;

    public NotificationOpenHandler(AppController appController) {

        this.appController = appController;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult notificationOpenResult) {

        JSONObject data = notificationOpenResult.notification.payload.additionalData;

        Intent intent;

        if (data != null) {

            // optString with an empty default means a payload lacking the type key drops into the
            // default branch instead of throwing.
            String announcementType = data.optString("notification_type", "");

            switch (announcementType) {
                case "new_post":

                    // "-1" is the marker for a missing post id, so a new_post payload without
                    // "post_id" sends the user to the splash screen rather than to an article.
                    String postId = data.optString("post_id", "-1");

                    if (!postId.equals("-1")) {
                        /*
                         * If new post notification
                         */
                        intent = new Intent(appController, ArticleActivity.class);

                        intent.putExtra("incoming_source", "notification");

                        // The payload carries the id as a string, but it travels to the activity
                        // as an int extra under "article_id", e.g. "123" becomes 123.
                        int article_id = Integer.valueOf(postId);
                        intent.putExtra("article_id", article_id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        launchWithFlags(intent);
                    } else {
                        /*
                         * Probably useless notification
                         */
                        launchWithFlags(new Intent(appController, SplashScreenActivity.class));
                    }

                    break;

                case "announcement":

                    /*
                     * Incoming Announcement details
                     */
                    String announcementUrl = data.optString("announcement_url");
                    // optString without a default yields an empty string for an absent key, so
                    // each of the four announcement extras is non-null even when the payload omits
                    // it.
                    String announcementImage = data.optString("announcement_image");
                    String announcementTitle = data.optString("announcement_title");
                    String announcementDescription = data.optString("announcement_description");

                    /*
                     * If announcement notification
                     */
                    intent = new Intent(appController, NotificationsActivity.class);
                    // Payload keys are renamed here to the extra names ("image", "post_url",
                    // "title", "message") under which NotificationsActivity receives them.
                    intent.putExtra("image", announcementImage);
                    intent.putExtra("post_url", announcementUrl);
                    intent.putExtra("title", announcementTitle);
                    intent.putExtra("message", announcementDescription);

                    launchWithFlags(intent);

                    break;

                default:
                    /*
                     * Probably useless notification
                     */
                    launchWithFlags(new Intent(appController, SplashScreenActivity.class));
                    break;
            }
        } else {
            /*
             * Probably useless notification
             */
            launchWithFlags(new Intent(appController, SplashScreenActivity.class));
        }
    }

    /**
     * Single launch path shared by every branch above, so the task flags are decided in one place.
     */
    private void launchWithFlags(Intent intent) {

        // setFlags replaces any flags already on the intent, so every launch runs with exactly
        // NEW_TASK and CLEAR_TASK: the activity opens in a fresh task with any existing activities
        // in it cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appController.startActivity(intent);
    }

}
