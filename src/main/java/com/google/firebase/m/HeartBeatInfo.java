/*
 * Declares the lookup that maps a tag to the heartbeat due for it, and the fixed integer code each
 * heartbeat level carries for callers.
 */
package com.google.firebase.m;

public interface HeartBeatInfo {
   HeartBeatInfo.HeartBeat getHeartBeatCode(String tag);

   /**
    * The codes work as bit flags: COMBINED's 3 is SDK's 1 OR GLOBAL's 2.
    */
   public static enum HeartBeat {
      NONE(0),
      SDK(1),
      GLOBAL(2),
      COMBINED(3);

      private final int code;

      private HeartBeat(int code) {
         this.code = code;
      }

      public int getCode() {
         return this.code;
      }
   }
}
