/*
 * Builds a HeartBeatInfo through the Firebase component container and reports which heartbeats are
 * due for a tag. component() declares a required Context and a set of HeartBeatConsumer. Its
 * factory calls the private constructor, which wraps storage creation in a Lazy and creates a
 * one-thread executor. getHeartBeatCode asks the storage about the tag's heartbeat and the global
 * one at the same instant and folds the two answers into one of four codes.
 */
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
 * Heartbeat recorder built from the component container. Each call to getHeartBeatCode() takes one
 * timestamp and records both kinds of heartbeat through the storage provider.
 */
public class DefaultHeartBeatInfo implements HeartBeatInfo {
   /**
    * Every thread the executor starts gets this fixed name, which identifies it in thread dumps.
    */
   private static final ThreadFactory THREAD_FACTORY = (runnable) -> new Thread(runnable, "heartbeat-information-executor");
   private Provider<HeartBeatInfoStorage> storageProvider;
   private final Set<HeartBeatConsumer> consumers;
   private final Executor backgroundExecutor;

   /**
    * The Lazy wrapper defers HeartBeatInfoStorage.create(context) until the first get(). With a
    * core size of 0, a maximum of 1 and an unbounded queue, the executor runs tasks one at a time
    * on at most one thread, which exits after 30 seconds idle.
    */
   private DefaultHeartBeatInfo(Context context, Set<HeartBeatConsumer> heartBeatProviders) {
      this(new Lazy(() -> {
         return HeartBeatInfoStorage.create(context);
      }), heartBeatProviders, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), THREAD_FACTORY));
   }

   /**
    * Takes the provider and executor as given, so they can be supplied directly rather than
    * through the container.
    */
   DefaultHeartBeatInfo(Provider<HeartBeatInfoStorage> storageProvider, Set<HeartBeatConsumer> heartBeatProviders, Executor executor) {
      this.storageProvider = storageProvider;
      this.consumers = heartBeatProviders;
      this.backgroundExecutor = executor;
   }

   public static Component<HeartBeatInfo> component() {
      // A Context must be present in the container, while the consumer set may be empty.
      return Component.builder(HeartBeatInfo.class)
              .add(Dependency.required(Context.class))
              .add(Dependency.setOf(HeartBeatConsumer.class))
              .factory((container) -> new DefaultHeartBeatInfo(container.get(Context.class), container.setOf(HeartBeatConsumer.class))).build();
   }

   @Override
   public HeartBeatInfo.HeartBeat getHeartBeatCode(String heartBeatTag) {
      // One timestamp feeds both checks so they judge the same instant.
      long now = System.currentTimeMillis();
      // Both calls always run, because they are separate statements and the first result cannot
      // short-circuit the second.
      boolean wasSDKHeartBeatRecorded = this.storageProvider.get().shouldSendSdkHeartBeat(heartBeatTag, now);
      // Through the Lazy, each get() returns the single storage instance created on the first
      // call.
      boolean wasGlobalHeartBeatRecorded = this.storageProvider.get().shouldSendGlobalHeartBeat(now);
      // Both true gives COMBINED, only the global one gives GLOBAL, only the tag one gives SDK,
      // and neither gives NONE.
      return wasSDKHeartBeatRecorded && wasGlobalHeartBeatRecorded ? HeartBeatInfo.HeartBeat.COMBINED : (wasGlobalHeartBeatRecorded ? HeartBeatInfo.HeartBeat.GLOBAL : (wasSDKHeartBeatRecorded ? HeartBeatInfo.HeartBeat.SDK : HeartBeatInfo.HeartBeat.NONE));
   }

}
