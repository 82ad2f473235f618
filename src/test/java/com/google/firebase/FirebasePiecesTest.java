/*
 * Builds a real ComponentRuntime from hand-made components and resolves HeartBeatInfo and
 * UserAgentPublisher from it. The runtime gets the application Context, an empty
 * HeartBeatConsumer, two fake library versions, and the default heartbeat and user-agent
 * components. The tests check when a heartbeat is due per tag and per day, and how the user-agent
 * string is joined from component and global library versions. They also check that the Kotlin
 * probe reports the running version.
 */
package com.google.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.m.DefaultHeartBeatInfo;
import com.google.firebase.m.HeartBeatConsumer;
import com.google.firebase.m.HeartBeatInfo;
import com.google.firebase.p.DefaultUserAgentPublisher;
import com.google.firebase.p.GlobalLibraryVersionRegistrar;
import com.google.firebase.p.KotlinDetector;
import com.google.firebase.p.LibraryVersion;
import com.google.firebase.platforminfo.UserAgentPublisher;
import java.util.Collections;
import kotlin.KotlinVersion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the heartbeat, user agent and Kotlin pieces through a real firebase-components runtime. */
@RunWith(RobolectricTestRunner.class)
public class FirebasePiecesTest {
   /**
    * Returns an anonymous LibraryVersion that always answers the given name and version.
    */
   private static LibraryVersion lib(String name, String version) {
      return new LibraryVersion() {
         public String getLibraryName() { return name; }
         public String getVersion() { return version; }
      };
   }

   private static ComponentRuntime runtime() {
      Context context = ApplicationProvider.getApplicationContext();
      // Runnable::run runs component work on the calling thread, and with no registrars the
      // runtime knows only the components listed here; both intoSet calls add to the same
      // LibraryVersion set.
      return new ComponentRuntime(Runnable::run, Collections.emptyList(),
            Component.of(context, Context.class),
            Component.intoSet(new HeartBeatConsumer() { }, HeartBeatConsumer.class),
            Component.intoSet(lib("fire-made-up", "1.2"), LibraryVersion.class),
            Component.intoSet(lib("kt-made-up", "3.4"), LibraryVersion.class),
            DefaultHeartBeatInfo.component(),
            DefaultUserAgentPublisher.component());
   }

   @Test
   public void heartBeatIsDueOncePerDayPerTagAndGlobally() {
      HeartBeatInfo heartBeat = runtime().get(HeartBeatInfo.class);
      // The first call for a tag gets COMBINED, meaning both the global and the per-tag heartbeat
      // are due. Repeating the same tag that day gets NONE. A new tag gets only SDK, because the
      // global heartbeat has already been taken.
      assertEquals(HeartBeatInfo.HeartBeat.COMBINED, heartBeat.getHeartBeatCode("tag-one"));
      assertEquals(HeartBeatInfo.HeartBeat.NONE, heartBeat.getHeartBeatCode("tag-one"));
      assertEquals(HeartBeatInfo.HeartBeat.SDK, heartBeat.getHeartBeatCode("tag-two"));
      // A fresh runtime (fresh storage) still remembers today's heartbeats.
      assertEquals(HeartBeatInfo.HeartBeat.NONE, runtime().get(HeartBeatInfo.class).getHeartBeatCode("tag-two"));
   }

   @Test
   public void userAgentJoinsLibrariesAndAppendsGlobalOnes() {
      UserAgentPublisher publisher = runtime().get(UserAgentPublisher.class);
      String agent = publisher.getUserAgent();
      // The set of library versions has no fixed order, so either order of the "name/version"
      // entries joined by a space is accepted.
      assertTrue(agent, agent.equals("fire-made-up/1.2 kt-made-up/3.4")
            || agent.equals("kt-made-up/3.4 fire-made-up/1.2"));
      LibraryVersion global = lib("global-made-up", "5.6");
      // The registrar is a process-wide singleton, so the entry is removed in finally to keep it
      // out of other tests. The same publisher picks it up at call time and appends it after the
      // component libraries.
      GlobalLibraryVersionRegistrar.getInstance().getRegisteredVersions().add(global);
      try {
         assertEquals(agent + " global-made-up/5.6", publisher.getUserAgent());
      } finally {
         GlobalLibraryVersionRegistrar.getInstance().getRegisteredVersions().remove(global);
      }
   }

   @Test
   public void kotlinProbeAnswersRunningVersion() {
      // The probe is expected to report KotlinVersion.CURRENT of the Kotlin library on the
      // classpath.
      assertEquals(KotlinVersion.CURRENT.toString(), KotlinDetector.detectVersion());
   }
}
