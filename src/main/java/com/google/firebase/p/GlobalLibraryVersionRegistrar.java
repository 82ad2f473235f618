/*
 * Holds one shared, eagerly created registry whose set is handed out directly, so every caller
 * adds to and reads the same collection, and an entry equal to one already present is kept once.
 */
package com.google.firebase.p;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Process-wide registry of library versions that every user agent appends. */
public class GlobalLibraryVersionRegistrar {
   private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();
   // Insertion-ordered, and safe to iterate while another thread adds to it.
   private final Set<LibraryVersion> versions = new CopyOnWriteArraySet<>();

   /**
    * Private, so code outside the class reaches the registry through getInstance.
    */
   private GlobalLibraryVersionRegistrar() {
   }

   public static GlobalLibraryVersionRegistrar getInstance() {
      return INSTANCE;
   }

   /** The live set of registered versions; libraries register by adding to it. */
   public Set<LibraryVersion> getRegisteredVersions() {
      return this.versions;
   }
}
