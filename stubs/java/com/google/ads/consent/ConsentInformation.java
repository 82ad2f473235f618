/*
 * Always answers EEA-or-unknown, unlike the SDK's location lookup.
 */
package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the consent SDK's ConsentInformation, which no registry here serves. It cannot
 * know where the user is, so it answers as for a user in the EEA: consent is always asked.
 */
public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null)
            instance = new ConsentInformation();
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
