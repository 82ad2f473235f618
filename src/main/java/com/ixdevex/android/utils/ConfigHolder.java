/*
 * Holds one ConfigListener in a static field and reports success to it as soon as it is set.
 */
package com.ixdevex.android.utils;

import android.content.Context;

import com.app.core.interfaces.ConfigListener;

public class ConfigHolder {

    private static ConfigListener sharedConfig;

    public static void resetConfig(Context context, String TAG) {

    }

    public static void reportMismatch(Context context, String TAG) {

    }

    public static void setConfig(ConfigListener config, Context context, String TAG) {
        ConfigHolder.sharedConfig = config;
        // onConfigLoaded(true) runs synchronously inside setConfig, before it returns.
        ConfigHolder.sharedConfig.onConfigLoaded(true);
    }
}
