package com.obterex.sdk.bi.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.bi.Collector;
import com.obterex.sdk.bi.util.FunSPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The automatic events of a run: launch, first open, focus, session, heart beat, ends, resends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class LifecycleEventsTest {

    @Test
    public void aRunSendsItsEventsAndTheNextLaunchResendsOnlyWhatWasNotSent() throws Exception {
        // a previous run that died before sending its ends
        FunSPUtil.putStr(RuntimeEnvironment.getApplication(), CoreComponent.SP_LAUNCH_END_CACHE, "launch_prev");
        FunSPUtil.putStr(RuntimeEnvironment.getApplication(), CoreComponent.SP_SESSION_END_CACHE, "session_prev");
        Host host = Host.startAgreed();
        try {
            assertEquals("launch_prev", Collector.await(host, "launch_end").getString("launch_id"));
            assertEquals("session_prev", Collector.await(host, "session_end").getString("session_id"));
            String launchId = Collector.await(host, "launch_start").getString("launch_id");
            assertNotNull(Collector.await(host, "first_open"));
            // the game was resumed before the player agreed to privacy (and tracking started):
            // its focus events come with the next trip to the background and back
            host.controller.pause().stop();
            assertNotNull(Collector.await(host, "focus_out"));
            host.controller.restart().resume();
            assertNotNull(Collector.await(host, "focus_in"));

            // session start (at the login) beats at once, then every minute while resumed
            host.run("call platform login {\"type\":\"guest\"}");
            assertEquals(1, host.awaitCallback("platform", "login", 5000).getInt("code"));
            String sessionId = Collector.await(host, "session_start").getString("session_id");
            assertNotNull(Collector.await(host, 20000, l -> "heart_beat".equals(l.optString("event"))
                    && sessionId.equals(l.optString("session_id"))));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(2, Collector.awaitCount(host, "heart_beat", 2));

            host.controller.pause().stop();
            assertEquals(2, Collector.awaitCount(host, "focus_out", 2));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
            host.controller.destroy();
            JSONObject sessionEnd = Collector.await(host, 20000, l -> "session_end".equals(l.optString("event"))
                    && sessionId.equals(l.optString("session_id")));
            assertNotNull(sessionEnd);
            assertNotNull(Collector.await(host, 20000, l -> "launch_end".equals(l.optString("event"))
                    && launchId.equals(l.optString("launch_id"))));
            // the next launch resends nothing: both ends were sent
            // (a resend would go out at once, before the batched launch_start)
            CoreComponent.getInstance().launch();
            assertEquals(2, Collector.awaitCount(host, "launch_start", 2));
            assertEquals(2, Collector.events(host, "launch_end").size());
            assertEquals(2, Collector.events(host, "session_end").size());
            // no beat after the stop
            assertEquals(2, Collector.events(host, "heart_beat").size());
        } finally {
            host.stop();
        }
    }
}
