/*
 * Application subclass holding process-wide state: itself, a Firebase Analytics handle and a
 * lazily built Volley request queue. onCreate stores the instance before anything else, because
 * initNotifications reads settings through getInstance(). Static helpers log analytics events and
 * delete files, and network code queues requests under a tag that can later cancel them.
 */
package com.ixdevex.android.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixdevex.android.others.FontsOverride;
import com.ixdevex.android.utils.CommonUtils;
import com.ixdevex.android.utils.NotificationOpenHandler;
import com.onesignal.OneSignal;

import java.io.File;

public class AppController extends Application {
  public static final String TAG = AppController.class.getSimpleName();
  private static AppController instance;
  private static FirebaseAnalytics analytics;

  /**
   * Log Event to Firebase Analytics
   *
   * @param type name of the event, spaces are replaced by underscores
   * @param message message to be logged
   */
  public static void logEvent(String type, String className, String message) {
    // Any failure is swallowed, so logging never interrupts the caller. For example, type "Button
    // Click" is logged as event "Button_Click", with className stored under the "Type" key.
    try {
      Bundle b = new Bundle();
      b.putString("Type", className);
      b.putString("Message", message);
      getAnalytics().logEvent(type.replaceAll(" ", "_"), b);
    } catch (Exception e) {
    }
  }

  /** init the one signal notifications */
  public static void initNotifications() {
    // Runs only when notifications are enabled and a non-empty id is stored; otherwise OneSignal
    // is left untouched.
    if (CommonUtils.areNotificationsEnabled(getInstance())) {
      String notificationsId = CommonUtils.getNotificationsId(getInstance());
      if (!notificationsId.isEmpty()) {
        OneSignal.init(
            getInstance(), "", notificationsId, new NotificationOpenHandler(getInstance()));
        OneSignal.startInit(getInstance()).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(false);
        OneSignal.setSubscription(true);
      }
    }
  }

  /**
   * Returns the instance of this application
   *
   * @return Application
   */
  public static synchronized AppController getInstance() {
    // Null until onCreate has run.
    return instance;
  }

  /**
   * Returns true for null, and File.delete() for a plain file. For a directory it recurses into
   * each entry and returns true only if every entry's deletion succeeded.
   */
  public static boolean deleteRecursive(File fileOrDirectory) {
    boolean success = true;
    if (fileOrDirectory != null) {
      if (fileOrDirectory.isDirectory()) {
        String[] children = fileOrDirectory.list();
        for (int i = 0; i < children.length; i++) {
          boolean rslt = deleteRecursive(new File(fileOrDirectory, children[i]));
          if (rslt && success) {
            success = true;
          } else {
            success = false;
          }
        }
      } else {
        success = fileOrDirectory.delete();
      }
    }
    return success;
  }

  /**
   * Created lazily, but onCreate normally fills it first, so this mostly returns the stored
   * handle.
   */
  public static FirebaseAnalytics getAnalytics() {
    if (analytics == null) {
      analytics = FirebaseAnalytics.getInstance(getInstance());
    }
    return analytics;
  }

  private RequestQueue requestQueue;

  @Override
  public void onCreate() {
    super.onCreate();

    // initialize the instance
    instance = this;

    // initialize firebase analytics instance
    analytics = FirebaseAnalytics.getInstance(this);

    // set the fontPath for the application
    FontsOverride.setDefaultFont(this, "MONOSPACE", "latobold.ttf");

    // allow vector drawables from resources
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    // init one signal notifications
    initNotifications();
  }

  /**
   * Deletes everything in the app's data directory except the lib folder
   */
  public void clearCache() {
    // The cache dir's parent is the app's data directory, and each of its entries is deleted
    // except lib.
    File cache = getCacheDir();
    File appDir = new File(cache.getParent());
    if (appDir.exists()) {
      String[] children = appDir.list();
      for (String s : children) {
        if (!s.equals("lib")) {
          deleteRecursive(new File(appDir, s));
        }
      }
    }
  }

  /**
   * Install MultiDex
   */
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be loaded
    // when onCreate needs them.
    MultiDex.install(this);
  }

  public RequestQueue getRequestQueue() {
    if (requestQueue == null) {
      // Built once from the application context, so the queue outlives any activity.
      requestQueue = Volley.newRequestQueue(getApplicationContext());
    }
    return requestQueue;
  }

  public <T> void addToRequestQueue(Request<T> request, String tag) {
    // TextUtils.isEmpty is true for both null and "", and both fall back to TAG, so every request
    // has a tag that cancelPendingRequests can match.
    request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
    getRequestQueue().add(request);
  }

  public void cancelPendingRequests(Object tag) {
    // No queue yet means nothing was ever added, so there is nothing to cancel.
    if (requestQueue != null) {
      requestQueue.cancelAll(tag);
    }
  }
}
