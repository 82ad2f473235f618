package com.google.firebase.p;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class d_2 implements i {
   private final String a;
   private final e_2 b;

   d_2(Set<g> immutableSet, e_2 globalVersions) {
      // The set is formatted once here, so later changes to it never show up in a().
      this.a = d(immutableSet);
      this.b = globalVersions;
   }

   public static Component<i> b() {
      return Component.builder(i.class)
              .add(Dependency.setOf(g.class))
              .factory((container) -> new d_2(container.setOf(g.class), e_2.a())).build();
   }

   /**
    * Joins each entry as "b()/c()" with single spaces between and none trailing. Two entries give
    * "x/1 y/2", and an empty set gives "".
    */
   private static String d(Set<g> libraries) {
      StringBuilder sb = new StringBuilder();
      Iterator<g> iterator = libraries.iterator();
      while (iterator.hasNext()) {
         g library = iterator.next();
         sb.append(library.b());
         sb.append('/');
         sb.append(library.c());
         if (iterator.hasNext()) {
            sb.append(' ');
         }
      }

      return sb.toString();
   }

   @Override
   public String a() {
      // The global part is read on every call and appended after one space only when non-empty.
      return this.b.b().isEmpty() ? this.a : this.a + ' ' + d(this.b.b());
   }

}
