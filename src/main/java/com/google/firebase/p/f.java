package com.google.firebase.p;

import kotlin.KotlinVersion;

public final class f {
   public static String a() {
      // Returns null instead of throwing when KotlinVersion cannot be loaded, so callers must handle null.
      try {
         return KotlinVersion.CURRENT.toString();
      } catch (NoClassDefFoundError e) {
         return null;
      }
   }


}
