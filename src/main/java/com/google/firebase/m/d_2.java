package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Heartbeat recorder built from the component container. Each call to a() takes one timestamp and
 * records both kinds of heartbeat through the storage provider in b.
 */
public class d_2 implements f {
   private static final ThreadFactory a = (runnable) -> new Thread(runnable, "heartbeat-information-executor");
   private Provider<g> b;
   private final Set<e_2> c;
   private final Executor d;

   /**
    * The Lazy wrapper defers g.a(context) until the first get(). With a core size of 0, a maximum
    * of 1 and an unbounded queue, the executor runs tasks one at a time on at most one thread,
    * which exits after 30 seconds idle.
    */
   private d_2(Context context, Set<e_2> heartBeatProviders) {
      this(new Lazy(() -> {
         return g.a(context);
      }), heartBeatProviders, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), a));
   }

   d_2(Provider<g> storageProvider, Set<e_2> heartBeatProviders, Executor executor) {
      this.b = storageProvider;
      this.c = heartBeatProviders;
      this.d = executor;
   }

   public static Component<f> b() {
      return Component.builder(f.class)
              .add(Dependency.required(Context.class))
              .add(Dependency.setOf(e_2.class))
              .factory((container) -> new d_2(container.get(Context.class), container.setOf(e_2.class))).build();
   }

   @Override
   public f.a_2 a(String heartBeatTag) {
      // One timestamp feeds both checks so they judge the same instant.
      long now = System.currentTimeMillis();
      // Both calls always run, because they are separate statements and the first result cannot
      // short-circuit the second.
      boolean wasSDKHeartBeatRecorded = this.b.get().d(heartBeatTag, now);
      boolean wasGlobalHeartBeatRecorded = this.b.get().c(now);
      // Both true gives COMBINED, only the global one gives GLOBAL, only the tag one gives SDK,
      // and neither gives NONE.
      return wasSDKHeartBeatRecorded && wasGlobalHeartBeatRecorded ? f.a_2.COMBINED : (wasGlobalHeartBeatRecorded ? f.a_2.GLOBAL : (wasSDKHeartBeatRecorded ? f.a_2.SDK : f.a_2.NONE));
   }

}
