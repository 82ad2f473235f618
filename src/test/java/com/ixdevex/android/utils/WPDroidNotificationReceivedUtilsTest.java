/*
 * Runs WPDroidNotificationReceivedUtils with payloads carrying one notification_type and checks
 * what onNotificationProcessing returns. A cache-clearing notification returns true and empties
 * the app's files. Other types return true only when the wpdroid_notifications setting is off.
 */
package com.ixdevex.android.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WPDroidNotificationReceivedUtilsTest {

    /**
     * A new service instance is created for every call, so one notification leaves no state in the
     * service for the next.
     */
    private boolean receive(String type) throws Exception {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        result.payload.additionalData = new JSONObject().put("notification_type", type);
        return Robolectric.buildService(WPDroidNotificationReceivedUtils.class).create().get()
                .onNotificationProcessing(result);
    }

    @Test
    public void clearCacheEmptiesAppDataOthersFollowTheSetting() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        File file = new File(app.getFilesDir(), "saved");
        assertTrue(file.createNewFile());
        // clear_app_cache removes the file just created in the files directory.
        assertTrue(receive("clear_app_cache"));
        assertFalse(file.exists());

        assertFalse(receive("new_post"));
        // commit writes the setting synchronously, so the next receive already sees notifications
        // switched off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wpdroid_notifications", false).commit();
        assertTrue(receive("new_post"));
    }
}
