package com.ixdevex.android.utils;

import com.app.core.helpers.CacheCleaner;

import com.onesignal.i0;
import com.onesignal.v;

/**
 * This class is responsible to handle notification received from server
 */
public class WPDroidNotificationReceivedUtils extends v {

    @Override
    protected boolean k(i0 notification) {
        // A missing notification_type key yields an empty string, so the comparison below never
        // sees null.
        String notificationType = notification.c.f.optString("notification_type", "");
        if (notificationType.equals("clear_app_cache")) {
            // Clear App caches ---
            new CacheCleaner().clearCache(getApplicationContext());
            return true;
        }
        // Returns the negation of the notifications setting: true when notifications are turned
        // off.
        return !CommonUtils.areNotificationsEnabled(this);
    }
}
