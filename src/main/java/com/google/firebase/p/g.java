package com.google.firebase.p;

/** A library's name b() and version c(), joined as "name/version" in the user agent. */
public interface g {
   String b();

   String c();
}
