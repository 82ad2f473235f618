/*
 * Supplies the name and version parts of one user-agent entry.
 */
package com.google.firebase.p;

/** A library's name and version, joined as "name/version" in the user agent. */
public interface LibraryVersion {
   String getLibraryName();

   String getVersion();
}
