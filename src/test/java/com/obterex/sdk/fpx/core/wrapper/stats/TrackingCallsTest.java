/*
 * Checks how tracking calls reach the collector. Each track type picks its own layout and tag,
 * trackCustom sends the caller's data, overrideProperties changes the properties of later lines,
 * setRUMFrequency can stop RUM lines, and getTrackingInfo returns the basic info that uploaded
 * lines share. All calls are sent first and the collector is then awaited per event, so lines are
 * matched by content, not by arrival order. The last part only checks that the net probe and
 * setGameInfo calls raise no tracking callback.
 */
package com.obterex.sdk.fpx.core.wrapper.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.bi.Collector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game's tracking calls, FPX.call("tracking", ...), as the collector receives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class TrackingCallsTest {

    @Test
    public void trackingCallsReachTheCollectorInTheirLayouts() throws Exception {
        Host host = Host.startAgreed();
        try {
            // type is the string "1" here while later calls pass numbers. a appears only in extra
            // and b in both extra and detail, which shows how the two maps merge.
            host.run("call tracking track {\"event\":\"level_up\",\"type\":\"1\",\"extra\":{\"a\":1,\"b\":1},\"detail\":{\"b\":2}}");
            host.run("call tracking track {\"event\":\"rum_call\",\"type\":3,\"detail\":{\"service_name\":\"login\"}}");
            host.run("call tracking track {\"event\":\"fps\",\"type\":4,\"detail\":{\"fps\":60}}");
            host.run("call tracking trackCustom {\"event_tag\":\"shop\",\"data\":{\"item\":\"sword\"}}");
            host.run("call tracking overrideProperties {\"device_type\":\"Pixel-X\"}");
            host.run("call tracking track {\"event\":\"after_override\"}");

            // BI: custom tag, extra then detail (detail wins)
            JSONObject bi = Collector.await(host, "level_up");
            assertEquals("custom", bi.getString("event_tag"));
            assertEquals("app", bi.getString("log_source"));
            assertEquals(1, bi.getJSONObject("detail").getInt("a"));
            assertEquals(2, bi.getJSONObject("detail").getInt("b"));
            // RUM (sampling rate 1000 in fpx_config.json): always "service_monitoring"
            JSONObject rum = Collector.await(host, 20000, l -> "service_monitoring".equals(l.optString("event"))
                    && "login".equals(l.optJSONObject("detail").optString("service_name")));
            assertEquals("rum", rum.getString("event_tag"));
            assertEquals("login", rum.getJSONObject("detail").getString("service_name"));
            // Xperf: apm layout
            JSONObject apm = Collector.await(host, "fps");
            assertEquals("apm", apm.getString("event_tag"));
            // The apm layout puts values under details, not detail.
            assertEquals(60, apm.getJSONObject("details").getInt("fps"));
            // custom line: the caller's data plus event_tag
            JSONObject custom = Collector.await(host, 20000, l -> "shop".equals(l.optString("event_tag")));
            assertEquals("sword", custom.getString("item"));
            // The override must show up in the properties of a line sent after it.
            assertEquals("Pixel-X", Collector.await(host, "after_override").getJSONObject("properties").getString("device_type"));

            // a sampling rate of 0 stops RUM
            host.run("call tracking setRUMFrequency {\"rate\":\"0\"}");
            host.run("call tracking track {\"event\":\"rum_call\",\"type\":3,\"detail\":{\"service_name\":\"login\"}}");
            host.run("call tracking track {\"event\":\"marker\"}");
            // marker is sent after the second rum_call, so waiting for it gives that call time to
            // be uploaded before the count.
            assertNotNull(Collector.await(host, "marker"));
            // Exactly one login service_monitoring line means the RUM call after setting the rate
            // to 0 was dropped.
            assertEquals(1, Collector.events(host, "service_monitoring").stream()
                    .filter(l -> "login".equals(l.optJSONObject("detail").optString("service_name"))).count());

            String info = host.run("call tracking getTrackingInfo {}");
            // host.run's answer starts with "returned ", and the rest is the info JSON.
            JSONObject basic = new JSONObject(info.substring("returned ".length()));
            assertEquals("fpx_demo_logagent", basic.getString("app_id"));
            // The launch_id matches the one on the uploaded level_up line, so the info and the
            // lines come from the same launch.
            assertEquals(bi.getString("launch_id"), basic.getString("launch_id"));
            assertEquals("1001", basic.getJSONObject("properties").getString("pkg_channel"));

            // net probe answers (it is off at API 34+) and game info is taken: no error callbacks
            host.run("call tracking netProbeStart {\"interval\":60}");
            host.run("call tracking netProbeAddIPAddrs {\"data\":\"[{\\\"ip\\\":\\\"http://127.0.0.1\\\",\\\"port\\\":80}]\"}");
            host.run("call tracking netProbeClear {}");
            host.run("call tracking setGameInfo {\"area_id\":\"a1\",\"game_version\":\"9.9\"}");
            // Any callback starting with "tracking " would mean one of the calls above reported
            // back, which the test counts as an error.
            for (String callback : host.callbacks()) {
                assertFalse(callback, callback.startsWith("tracking "));
            }
        } finally {
            host.stop();
        }
    }
}
