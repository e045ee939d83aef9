/*
 * Checks that tracked events survive until the collector accepts them. An event traced before
 * FPX.init waits in the cache database. After start it is replayed with its detail, and the cache
 * is emptied. Then the log agent app key is swapped so the server refuses uploads, and the new
 * event's row stays in the report database. Once the real key is restored, the event arrives
 * exactly once and its row is deleted. stored is the test's view of the report database.
 */
package com.obterex.sdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.bi.internal.db.CacheDBHelper;
import com.obterex.sdk.bi.internal.db.ReportDBHelper;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Events are stored, uploaded in batches, and deleted only once the collector said 200 OK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class BiUploadTest {

    /**
     * Looks only at the newest 50 report rows, so an older row with that name would not be found.
     */
    private static boolean stored(String event) {
        for (ReportEvent e : ReportDBHelper.getInstance().getLastEvent(50)) {
            if (event.equals(e.getEventName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsBeforeInitAreReplayedAndRowsStayUntilTheCollectorAccepts() throws Exception {
        // traced before FPX.init: kept in the cache database with its own time
        Map<String, Object> detail = new HashMap<>();
        detail.put("step", 1);
        FPXLogAgent.getInstance().traceEvent("before_init", detail);
        // Polls up to 100 times with a 20 ms sleep, about 2 s, until the cache database holds a
        // row.
        for (int i = 0; i < 100 && CacheDBHelper.getInstance().getLastEvent(10).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, CacheDBHelper.getInstance().getLastEvent(10).size());

        Host host = Host.startAgreed();
        try {
            // Collector.await runs the game for up to 20 s until a received line has that event
            // name.
            JSONObject replayed = Collector.await(host, "before_init");
            assertNotNull(replayed);
            assertEquals(1, replayed.getJSONObject("detail").getInt("step"));
            assertTrue(CacheDBHelper.getInstance().getLastEvent(10).isEmpty());

            // a refused upload (bad signature) keeps the rows
            FPLogAgentConfig config = FunLogAgent.getInstance().getConfig();
            // The real key is kept so it can be put back once the refusal has been seen.
            String key = config.getLogAgentAppKey();
            config.setLogAgentAppKey("not-the-key");
            Map<String, Object> args = new HashMap<>();
            args.put("event", "kept_until_ok");
            FPX.call("tracking", "track", args);
            String refused = "[tracking] log refused: app_id or signature does not match";
            // Runs the game in 100 ms steps, up to 200 times, until the server logs the refusal.
            for (int i = 0; i < 200 && !host.server.log().contains(refused); i++) {
                host.idle(100);
            }
            assertTrue(host.server.log().contains(refused));
            // With 0 ms, await's do-while scans the received lines exactly once, so this checks
            // that the event has not arrived yet.
            assertNull(Collector.await(host, 0, l -> "kept_until_ok".equals(l.optString("event"))));
            // The refused upload must leave its row in the report database.
            assertTrue(stored("kept_until_ok"));

            // accepted: uploaded once, then gone from the database
            config.setLogAgentAppKey(key);
            // With the key restored, the kept row is uploaded again and now accepted.
            assertNotNull(Collector.await(host, "kept_until_ok"));
            // A later event forces another upload round, so a second send of the kept row would
            // show up.
            args.put("event", "later_batch");
            FPX.call("tracking", "track", args);
            assertNotNull(Collector.await(host, "later_batch"));
            // Exactly one received line means the accepted row was not sent twice.
            assertEquals(1, Collector.events(host, "kept_until_ok").size());
            assertTrue(!stored("kept_until_ok"));
        } finally {
            host.stop();
        }
    }
}
