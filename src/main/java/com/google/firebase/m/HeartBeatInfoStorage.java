/*
 * Decides, at most once per rolling day for each key, whether a heartbeat is due. It keeps the
 * last due time of each tag, and of the global key, as longs in one private preferences file. A
 * check both answers and records, so a call that returns true has already started the next
 * day-long wait for that key.
 */
package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers in SharedPreferences when the last heartbeat per tag and the global one were due. */
class HeartBeatInfoStorage {
   private static final String GLOBAL = "fire-global";
   private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;
   private final SharedPreferences prefs;

   private HeartBeatInfoStorage(Context context) {
      this.prefs = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
   }

   static HeartBeatInfoStorage create(Context context) {
      return new HeartBeatInfoStorage(context);
   }

   /** Whether a heartbeat for this tag is due at millis; records it when it is. */
   boolean shouldSendSdkHeartBeat(String tag, long millis) {
      return due(tag, millis);
   }

   /** Whether the global heartbeat is due at millis; records it when it is. */
   boolean shouldSendGlobalHeartBeat(long millis) {
      return due(GLOBAL, millis);
   }

   // One lock for every instance, since they all share the same preferences.
   private boolean due(String key, long millis) {
      synchronized (HeartBeatInfoStorage.class) {
         // Due when the key was never recorded or a full day has passed: stored 0, asked at
         // 86399999 gives false, asked at 86400000 gives true.
         if (this.prefs.contains(key) && millis - this.prefs.getLong(key, 0L) < ONE_DAY_MILLIS) {
            return false;
         }
         this.prefs.edit().putLong(key, millis).apply();
         return true;
      }
   }
}
