/*
 * Subscribes two topics, unsubscribes one, and checks that the push server's last log line shows
 * only events left. A subscribe that gives topics as a string instead of a list must produce no
 * callback and no new server line.
 */
package com.obterex.sdk.fpx.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.sdk.fpx.core.FPX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class RemoteTopicsTest {

    private PushHost push;

    @Before
    public void start() throws Exception {
        push = PushHost.start();
    }

    @After
    public void stop() {
        push.stop();
    }

    @Test
    public void topicsAreKeptByThePushServerAndANonListIsIgnored() throws Exception {
        FPX.call("push", "subscribeRemoteTopics", PushHost.params("{\"topics\":[\"news\",\"events\"]}"));
        JSONObject sub = push.callback("subscribeRemoteTopics", 0);
        assertEquals(1, sub.getInt("code"));
        assertEquals("ok1", sub.getString("msg"));

        FPX.call("push", "unsubscribeRemoteTopics", PushHost.params("{\"topics\":[\"news\"]}"));
        assertEquals(1, push.callback("unsubscribeRemoteTopics", 0).getInt("code"));
        List<String> lines = push.serverLines("[push] ");
        // The last push line holds the server's topic list after the unsubscribe.
        String last = lines.get(lines.size() - 1);
        assertTrue(last, last.endsWith("-> topics [events]"));

        FPX.call("push", "subscribeRemoteTopics", PushHost.params("{\"topics\":\"news\"}"));
        // No callback is awaited here, so a fixed 300 ms idle gives any reply time to arrive
        // before counting.
        push.host.idle(300);
        assertEquals(1, push.count("subscribeRemoteTopics"));
        // The same line count as before means the string-topics request never reached the server.
        assertEquals(lines.size(), push.serverLines("[push] ").size());
    }
}
