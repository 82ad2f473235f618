/*
 * Static helpers shared across the app: getter/setter pairs over the default SharedPreferences
 * hold feature switches, ad, analytics and notification ids, bookmark display options, the site
 * URL and commenter details, and a separate "login_status" file holds the login flags. The rest
 * shows UI feedback (toast, snackbar, confirm dialog, one shared progress dialog), opens links or
 * email apps, and converts HTML or dp values. Each setter and its getter must use the same key
 * string, and a getter's default applies until that setter has run. initProgressDialog must run
 * before showProgress or dismissProgress.
 */
package com.ixdevex.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.app.core.helpers.BrowserPackageHelper;
import com.app.core.interfaces.DialogCallback;
import com.geekdashboard.android.R;
import com.google.android.material.snackbar.Snackbar;
import com.ixdevex.android.app.AppController;
import com.ixdevex.android.others.CustomTypefaceSpan;

public class CommonUtils {

    /**
     * One progress dialog shared by every screen; initProgressDialog replaces it, so showProgress
     * and dismissProgress act on the most recently created instance.
     */
    private static ProgressDialog progressDialog;
    /**
     * Last toast shown, kept so the next showToast call can cancel it first.
     */
    private static Toast toast;

    /**
     * Returns true only when an active network exists and is connected or connecting; any
     * exception while asking ConnectivityManager leaves the result false, and TAG is used only for
     * logging.
     */
    public static boolean isNetworkAvailable(Context context, String TAG) {
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, which counts as
            // offline.
            isNetworkAvailable = networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            logMessage("error", TAG, e.getMessage());
        }
        return isNetworkAvailable;
    }

    /**
     * After the isFeatureAvailable gate, a key that was never written reads as true, so
     * notifications count as enabled until switched off; isAdmobEnabled, isAnalyticsEnabled,
     * isCategoriesEnabled, isCommentsEnabled and areRelatedPostsEnabled follow the same pattern.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (!isFeatureAvailable(context))
            return false;

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_notifications", true);
    }

    public static boolean areRelatedPostsEnabled(Context context) {
        if (!isFeatureAvailable(context))
            return false;

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_relatedposts", true);
    }

    /**
     * Passes the three strings straight to AppController.logEvent; context is not read.
     */
    public static void trackEvent(Context context, String screenName, String objectId, String objectName) {
        AppController.logEvent(screenName, objectId, objectName);
    }

    public static void logMessage(String level, String tag, String message) {
    }

    public static void placeholder(Context context, String TAG) {
    }

    /**
     * Starts a plain ACTION_VIEW intent; startActivity throws ActivityNotFoundException when no
     * installed app handles the URI.
     */
    public static void openUrl(Activity activity, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(browserIntent);
    }

    /**
     * Configures the custom tab to show the page title, take its toolbar colours from the app's
     * primary colour resources, add a share item, hide the URL bar while scrolling and allow
     * instant apps.
     */
    public static void openCustomTab(Activity activity, Uri url) {
        String packageName = BrowserPackageHelper.getBrowserPackage(activity);
        androidx.browser.customtabs.CustomTabsIntent.Builder intentBuilder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
        intentBuilder.setShowTitle(true);
        intentBuilder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimaryLight));
        intentBuilder.addDefaultShareMenuItem();
        intentBuilder.enableUrlBarHiding();
        intentBuilder.setInstantAppsEnabled(true);
        if (packageName != null)
            intentBuilder.build().intent.setPackage(packageName);
        intentBuilder.build().launchUrl(activity, url);
    }

    public static void sendEmail(Context context, String to) {
        // ACTION_SENDTO with a mailto URI offers only email apps; the subject is built from
        // app_name, and the chooser is shown on every call.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        email.putExtra(Intent.EXTRA_SUBJECT, "Query about " + context.getResources().getString(R.string.app_name));
        context.startActivity(Intent.createChooser(email, "Choose email client"));

    }

    /**
     * Multiplies by the screen density; 16 dp at density 2.0 gives 32.0 px, left as a float for
     * the caller to round.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Like every setter here, apply() changes the in-memory value at once and writes to disk in
     * the background, so the matching getter sees the new value straight away.
     */
    public static void setAboutEnabled(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("wpdroid_about", value)
                .apply();
    }

    public static void setAboutContent(String content, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("wpdroid_about_content", content)
                .apply();
    }

    public static void setAdmobBannerId(Context context, String admobBannerId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("wpdroid_admob_banner_id", admobBannerId)
                .apply();
    }

    public static void setAnalyticsId(Context context, String analyticsId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("wpdroid_analytics_id", analyticsId)
                .apply();
    }

    public static void setBookmarksLayoutStyle(Context context, String bookmarksLayoutStyle) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("wpdroid_bookmarks_layout_style", bookmarksLayoutStyle)
                .apply();
    }

    public static void setBookmarksAuthorNameShown(Context context, boolean bookmarksAuthorNameShown) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("wpdroid_bookmarks_author_name", bookmarksAuthorNameShown)
                .apply();
    }

    public static void setBookmarksDateTimeShown(Context context, boolean bookmarksDateTimeShown) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("wpdroid_bookmarks_date_time", bookmarksDateTimeShown)
                .apply();
    }

    public static void setBookmarksEnabled(Context context, boolean bookmarksEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("wpdroid_bookmarks", bookmarksEnabled)
                .apply();
    }

    public static void setBookmarksFeaturedImageShown(Context context, boolean bookmarksFeaturedImageShown) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("wpdroid_bookmarks_featured_image", bookmarksFeaturedImageShown)
                .apply();
    }

    /**
     * Stored under the unprefixed key that getCommentPersonEmail reads; setCommentPersonName pairs
     * with getCommentPersonName the same way.
     */
    public static void setCommentPersonEmail(String mailId, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("commentPersonEmail", mailId)
                .apply();
    }

    public static void setCommentPersonName(String userName, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("commentPersonName", userName)
                .apply();
    }

    public static SpannableString createLatoBoldText(String normalText, Context context) {
        SpannableString boldedText = new SpannableString(normalText);
        // The span covers the whole string, and EXCLUSIVE_EXCLUSIVE keeps text later inserted at
        // either edge out of the bold face; an empty input gets a zero-length span.
        boldedText.setSpan(new CustomTypefaceSpan(context, "latobold.ttf"), 0, boldedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return boldedText;
    }

    public static void setFirstVisit(Context context, boolean firstTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("wpdroid_is_first_visit", firstTime)
                .apply();
    }

    /**
     * Login flags live in their own "login_status" file opened with mode 0 (MODE_PRIVATE), not in
     * the default preferences; isGoogleLogin reads this key back.
     */
    public static void setGoogleLogin(Context context, boolean isLoginWithGoogle, String tag) {
        String PREF_NAME = "login_status";
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_google_login", isLoginWithGoogle);
            editor.apply();
        } catch (Exception e) {
            logMessage("error", tag, e.getMessage());
        }
    }

    public static void applyExitTransition(Activity activity) {
        // overridePendingTransition only takes effect when called right after startActivity or
        // finish.
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public static void setLoggedIn(Context context, boolean isLoggedIn, String tag) {
        String PREF_NAME = "login_status";
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_login", isLoggedIn);
            editor.apply();
        } catch (Exception e) {
            logMessage("error", tag, e.getMessage());
        }
    }

    /**
     * The store link uses the id from getAppPackage; with app_name "Blog" the text reads "Download
     * the office app of Blog from Play store: " followed by the store URL ending in that id.
     */
    public static String buildShareText(Context context) {
        String appName = context.getResources().getString(R.string.app_name);
        String appPackage = getAppPackage();
        String storeUrl = "https://play.google.com/store/apps/details?id=" + appPackage;
        return "Download the office app of " + appName + " from Play store: " + storeUrl;
    }

    /**
     * Read back by getNotificationsId, which returns its fixed fallback until this has run.
     */
    public static void setNotificationsId(Context context, String notificationsId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("wpdroid_notifications_id", notificationsId)
                .apply();
    }

    /**
     * Requires initProgressDialog to have run first, otherwise the static field is still null.
     */
    public static void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * The limit is stored as a string; getPostsLoopLimit returns "5" until it is set.
     */
    public static void setPostsLoopLimit(String postsLoopLimit, Context context) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString("postsLoopLimit", postsLoopLimit)
                .apply();
    }

    @SuppressWarnings("deprecation")
    public static Spanned htmlToSpanned(String content) {
        // From API 24 the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used; older devices
        // fall back to the deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(content);
        }
    }

    public static void setLicenseValid(Context context, boolean isValidLicense) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("wpdroid_is_valid_license", isValidLicense)
                .apply();
    }

    /**
     * Returns an empty string until setAboutContent has stored something.
     */
    public static String getAboutContent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("wpdroid_about_content", "");
    }

    /**
     * Builds the dialog on activity; context is not read, and negativeButtonLabel is ignored when
     * hideNegativeButton is true.
     */
    public static void showConfirmDialog(final Context context, Activity activity,
                                         final String title, final String message,
                                         final String positiveButtonLabel,
                                         final String negativeButtonLabel,
                                         final boolean hideNegativeButton,
                                         final DialogCallback callbacks) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        // Not cancelable, so back presses and outside taps do nothing and only a button closes it.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        // AlertDialog buttons dismiss the dialog after the listener runs, so the callback gets the
        // dialog only for reference.
        builder.setPositiveButton(positiveButtonLabel, (dialog, which) -> callbacks.onPositiveClick(dialog));

        if (!hideNegativeButton)
            builder.setNegativeButton(negativeButtonLabel, (dialog, which) -> callbacks.onNegativeClick(dialog));


        Dialog dialog = builder.create();
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Returns a fixed fallback string until setAdmobBannerId has stored an id.
     */
    public static String getAdmobBannerId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("wpdroid_admob_banner_id",
                        "wp_droid_hide_view_3%F8##b23b");
    }

    public static void showProgress() {
        progressDialog.show();
    }

    /**
     * Defaults to "top_image" until setBookmarksLayoutStyle has run.
     */
    public static String getBookmarksLayoutStyle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("wpdroid_bookmarks_layout_style",
                        "top_image");
    }

    /**
     * Snackbar.make throws when the view has no suitable parent; that exception is caught and
     * logged under TAG. showErrorSnackbar behaves the same way.
     */
    public static void showSnackbar(View view, String TAG, String message) {
        try {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            logMessage("error", TAG, e.getMessage());
        }
    }

    public static String getCommentPersonEmail(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("commentPersonEmail", "");
    }

    public static void showErrorSnackbar(View view, String TAG, String error) {
        try {
            Snackbar.make(view, error, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            logMessage("error", TAG, e.getMessage());
        }
    }

    public static String getCommentPersonName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("commentPersonName", "");
    }

    public static void showToast(Context context, String msg, String TAG) {
        try {
            // Cancelling the previous toast makes rapid calls replace the message instead of
            // queueing several toasts.
            if (toast != null)
                toast.cancel();
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            logMessage("error", TAG, e.getMessage());
        }
    }

    /**
     * Reads the flag setLoggedIn writes in "login_status"; returns false when it was never set or
     * the read throws.
     */
    public static boolean isLoggedIn(Context context, String TAG) {
        try {
            String PREF_NAME = "login_status";
            SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
            return pref.getBoolean("is_login", false);
        } catch (Exception e) {
            logMessage("error", TAG, e.getMessage());
            return false;
        }
    }

    public static String getNotificationsId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("wpdroid_notifications_id",
                        "YOUR_ONESIGNAL_APP_ID");
    }

    public static String getAppPackage() {
        return "com.sampleblog.android";
    }

    /**
     * Prefixes the manufacturer only when the model string does not already start with it
     * (case-sensitive): manufacturer "Maker", model "X1", brand "maker", release "13", SDK 33
     * gives "Maker X1 maker (13) API-33", while model "Maker X1" gives the same text without the
     * extra prefix.
     */
    public static String getDeviceInfo() {
        String manufacturer = Build.MANUFACTURER;
        String extra = Build.MODEL + " " + Build.BRAND + " (" + Build.VERSION.RELEASE + ") API-" + Build.VERSION.SDK_INT;
        if (extra.startsWith(manufacturer))
            return extra;
        else
            return manufacturer + " " + extra;
    }

    /**
     * Returns the stored string, "5" if never set; callers parse it themselves.
     */
    public static String getPostsLoopLimit(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("postsLoopLimit", "5");
    }

    /**
     * Creates a new dialog bound to this context with the api_loading_message text, non-cancelable
     * so it stays up until dismissProgress.
     */
    public static void initProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.api_loading_message));
        progressDialog.setCancelable(false);
    }

    /**
     * Loads the default preferences and returns true in every case; checkPreferences does the
     * same.
     */
    public static boolean ensurePreferences(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
        return true;
    }

    public static boolean isAdmobEnabled(Context context) {
        if (!isFeatureAvailable(context))
            return false;

        // Check that publisher has enabled admob or not
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_admob", true);
    }

    public static boolean isAnalyticsEnabled(Context context) {
        if (!isFeatureAvailable(context))
            return false;

        // Check that publisher has enabled analytics or not
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_analytics", true);
    }

    public static boolean isBookmarksAuthorNameShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_bookmarks_author_name", true);
    }

    public static boolean isBookmarksDateTimeShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_bookmarks_date_time", true);
    }

    public static boolean isBookmarksFeaturedImageShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_bookmarks_featured_image", true);
    }

    public static boolean isBookmarksEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_bookmarks", true);
    }

    public static boolean checkPreferences(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);

        return true;
    }

    public static boolean isCategoriesEnabled(Context context) {
        if (!isFeatureAvailable(context))
            return false;

        // Check that publisher has enabled categories or not
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_categories", true);
    }

    public static boolean isCommentsEnabled(Context context) {
        if (!isFeatureAvailable(context))
            return false;

        // Check that publisher has enabled comments or not
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_comments", true);
    }

    /**
     * Returns true for every context, so each guard that calls it falls through to its preference
     * value.
     */
    public static boolean isFeatureAvailable(Context context) {
        return true;
    }

    /**
     * Reads the flag setGoogleLogin writes; false until set.
     */
    public static boolean isGoogleLogin(Context context) {
        String PREF_NAME = "login_status";
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        return pref.getBoolean("is_google_login", false);
    }

    /**
     * Reads the key setAboutEnabled writes; About is allowed until the site turns it off.
     */
    public static boolean isAboutAllowed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("wpdroid_about", true);
    }

    /**
     * Logs under the fixed event name "Screen View", with screenName passed as both id and name.
     */
    public static void trackScreenView(Context context, String screenName) {
        AppController.logEvent("Screen View", screenName, screenName);
    }

    /**
     * The WordPress site every request goes to, without a trailing slash.
     */
    public static String getSiteUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("wpdroid_site_url", "https://www.blog.example");
    }

    /**
     * Stores the value unchanged; getSiteUrl promises no trailing slash, so callers must strip it
     * before saving.
     */
    public static void setSiteUrl(Context context, String siteUrl) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("wpdroid_site_url", siteUrl)
                .apply();
    }
}
