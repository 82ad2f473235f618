package com.google.firebase.p;

import e.a_2;

public final class f {
   public static String a() {
      // Returns null instead of throwing when a_2 cannot be loaded, so callers must handle null.
      try {
         return a_2.l.toString();
      } catch (NoClassDefFoundError e) {
         return null;
      }
   }


}
