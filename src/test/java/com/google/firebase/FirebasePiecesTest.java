package com.google.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.m.f;
import com.google.firebase.p.e_2;
import com.google.firebase.p.g;
import com.google.firebase.p.i;
import java.util.Collections;
import kotlin.KotlinVersion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the heartbeat, user agent and Kotlin pieces through a real firebase-components runtime. */
@RunWith(RobolectricTestRunner.class)
public class FirebasePiecesTest {
   private static g lib(String name, String version) {
      return new g() {
         public String b() { return name; }
         public String c() { return version; }
      };
   }

   private static ComponentRuntime runtime() {
      Context context = ApplicationProvider.getApplicationContext();
      return new ComponentRuntime(Runnable::run, Collections.emptyList(),
            Component.of(context, Context.class),
            Component.intoSet(new com.google.firebase.m.e_2() { }, com.google.firebase.m.e_2.class),
            Component.intoSet(lib("fire-made-up", "1.2"), g.class),
            Component.intoSet(lib("kt-made-up", "3.4"), g.class),
            com.google.firebase.m.d_2.b(),
            com.google.firebase.p.d_2.b());
   }

   @Test
   public void heartBeatIsDueOncePerDayPerTagAndGlobally() {
      f heartBeat = runtime().get(f.class);
      assertEquals(f.a_2.COMBINED, heartBeat.a("tag-one"));
      assertEquals(f.a_2.NONE, heartBeat.a("tag-one"));
      assertEquals(f.a_2.SDK, heartBeat.a("tag-two"));
      // A fresh runtime (fresh storage) still remembers today's heartbeats.
      assertEquals(f.a_2.NONE, runtime().get(f.class).a("tag-two"));
   }

   @Test
   public void userAgentJoinsLibrariesAndAppendsGlobalOnes() {
      i publisher = runtime().get(i.class);
      String agent = publisher.a();
      assertTrue(agent, agent.equals("fire-made-up/1.2 kt-made-up/3.4")
            || agent.equals("kt-made-up/3.4 fire-made-up/1.2"));
      g global = lib("global-made-up", "5.6");
      e_2.a().b().add(global);
      try {
         assertEquals(agent + " global-made-up/5.6", publisher.a());
      } finally {
         e_2.a().b().remove(global);
      }
   }

   @Test
   public void kotlinProbeAnswersRunningVersion() {
      assertEquals(KotlinVersion.CURRENT.toString(), com.google.firebase.p.f.a());
   }
}
