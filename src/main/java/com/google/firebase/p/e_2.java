package com.google.firebase.p;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Process-wide registry of library versions that every user agent appends. */
public class e_2 {
   private static final e_2 INSTANCE = new e_2();
   // Insertion-ordered, and safe to iterate while another thread adds to it.
   private final Set<g> versions = new CopyOnWriteArraySet<>();

   private e_2() {
   }

   public static e_2 a() {
      return INSTANCE;
   }

   /** The live set of registered versions; libraries register by adding to it. */
   public Set<g> b() {
      return this.versions;
   }
}
