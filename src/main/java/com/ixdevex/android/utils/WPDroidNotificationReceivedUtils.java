/*
 * Intercepts each incoming OneSignal notification before it is shown: a "clear_app_cache" payload
 * clears AppController's cache, and other notifications are suppressed when the user has turned
 * notifications off.
 */
package com.ixdevex.android.utils;

import com.ixdevex.android.app.AppController;

import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.NotificationExtenderService;

/**
 * This class is responsible to handle notification received from server
 */
public class WPDroidNotificationReceivedUtils extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        // A missing notification_type reads as an empty string.
        String notificationType = notification.payload.additionalData.optString("notification_type", "");
        if (notificationType.equals("clear_app_cache")) {
            // Clear App caches ---
            AppController.getInstance().clearCache();
            // Returning true tells OneSignal the notification was handled, so it is not displayed.
            return true;
        }
        // Displays the notification only while areNotificationsEnabled is true.
        return !CommonUtils.areNotificationsEnabled(this);
    }
}
