package com.google.firebase.m;

public interface f {
   f.a_2 a(String tag);

   /**
    * The codes work as bit flags: COMBINED's 3 is SDK's 1 OR GLOBAL's 2.
    */
   public static enum a_2 {
      NONE(0),
      SDK(1),
      GLOBAL(2),
      COMBINED(3);

      private final int q;

      private a_2(int code) {
         this.q = code;
      }

      public int c() {
         return this.q;
      }
   }
}
