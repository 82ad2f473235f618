/*
 * Lists the apps that handle a web link and keeps those that also offer the custom tabs service.
 * It returns the default browser's package if that browser is among them, and otherwise the first
 * such package in query order.
 */
package com.app.core.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Finds an installed browser that supports custom tabs.
 */
public class BrowserPackageHelper {
    private static final String CUSTOM_TABS_SERVICE = "android.support.customtabs.action.CustomTabsService";

    /**
     * The default browser wins when it supports custom tabs; null when no browser does.
     */
    public static String getBrowserPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The URL only serves to find the apps that open http links; this code never loads it.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultBrowser = packageManager.resolveActivity(viewIntent, 0);
        List<ResolveInfo> browsers = packageManager.queryIntentActivities(viewIntent, 0);
        String found = null;
        for (ResolveInfo browser : browsers) {
            Intent serviceIntent = new Intent(CUSTOM_TABS_SERVICE).setPackage(browser.activityInfo.packageName);
            if (packageManager.resolveService(serviceIntent, 0) == null)
                continue;
            if (defaultBrowser != null && defaultBrowser.activityInfo != null
                    && browser.activityInfo.packageName.equals(defaultBrowser.activityInfo.packageName))
                return browser.activityInfo.packageName;
            // For example, if the query returns A without the service and then B and C with it,
            // and C is the default, C is returned; with no default match, B is returned.
            if (found == null)
                found = browser.activityInfo.packageName;
        }
        return found;
    }
}
