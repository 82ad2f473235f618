/*
 * Builds a user-agent string from the library versions the component container supplies as a set,
 * plus those in the process-wide registry. The container's set is joined once, at construction,
 * while the registry is joined again on every getUserAgent call, so versions registered later
 * still appear.
 */
package com.google.firebase.p;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
   private final String libraryUserAgent;
   private final GlobalLibraryVersionRegistrar globalRegistrar;

   DefaultUserAgentPublisher(Set<LibraryVersion> immutableSet, GlobalLibraryVersionRegistrar globalVersions) {
      // The set is formatted once here, so later changes to it never show up in getUserAgent().
      this.libraryUserAgent = toUserAgent(immutableSet);
      this.globalRegistrar = globalVersions;
   }

   /**
    * Declares a set dependency on LibraryVersion, so the container hands the factory every
    * registered version; the factory pairs that set with the registry singleton.
    */
   public static Component<UserAgentPublisher> component() {
      return Component.builder(UserAgentPublisher.class)
              .add(Dependency.setOf(LibraryVersion.class))
              .factory((container) -> new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance())).build();
   }

   /**
    * Joins each entry as "name/version" with single spaces between and none trailing. Two entries
    * give "x/1 y/2", and an empty set gives "".
    */
   private static String toUserAgent(Set<LibraryVersion> libraries) {
      StringBuilder sb = new StringBuilder();
      Iterator<LibraryVersion> iterator = libraries.iterator();
      while (iterator.hasNext()) {
         LibraryVersion library = iterator.next();
         sb.append(library.getLibraryName());
         sb.append('/');
         sb.append(library.getVersion());
         if (iterator.hasNext()) {
            sb.append(' ');
         }
      }

      return sb.toString();
   }

   /**
    * With libraries x/1 and global z/3 the result is "x/1 z/3"; with an empty library set and the
    * same registry it is " z/3", starting with the space.
    */
   @Override
   public String getUserAgent() {
      // The global part is read on every call and appended after one space only when non-empty.
      return this.globalRegistrar.getRegisteredVersions().isEmpty() ? this.libraryUserAgent : this.libraryUserAgent + ' ' + toUserAgent(this.globalRegistrar.getRegisteredVersions());
   }

}
