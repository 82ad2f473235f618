/*
 * Reports the Kotlin runtime version as a string when the Kotlin standard library is present at
 * run time.
 */
package com.google.firebase.p;

import kotlin.KotlinVersion;

public final class KotlinDetector {
   public static String detectVersion() {
      // Returns null instead of throwing when KotlinVersion cannot be loaded, so callers must handle null.
      try {
         return KotlinVersion.CURRENT.toString();
      } catch (NoClassDefFoundError e) {
         return null;
      }
   }


}
