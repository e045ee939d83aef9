package com.obterex.fptickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.FPX;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * common getHelpCenterUnread asks the help-center server: "2" while the player has no unread
 * reply, "1" once a ticket written on the tickets page has been answered; hasHelpCenter is true.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class HelpCenterUnreadTest {

    @Test
    public void unreadTellsOfRepliesToTheTicketsWritten() throws Exception {
        Host host = Pages.start();
        try {
            assertTrue(FPX.callBool("common", "hasHelpCenter", new HashMap<>()));
            host.run("call common getHelpCenterUnread {}");
            JSONObject none = unread(host, 1);
            assertEquals(1, none.getInt("code"));
            assertEquals("2", none.getJSONObject("data").getString("unread"));
            assertEquals("1", none.getJSONObject("data").getString("scene"));

            // the tickets page sends a ticket with its own query; the server answers it at once
            host.run("call common openHelpCenter {\"entrance\":2}");
            String page = Pages.loadedUrl().toString();
            Pages.http("POST", page.replace("/tickets?", "/api/ticket?"), "{\"text\":\"lost my sword\"}");
            host.run("call common getHelpCenterUnread {\"scene\":\"5\"}");
            JSONObject some = unread(host, 2);
            assertEquals("1", some.getJSONObject("data").getString("unread"));
            assertEquals("5", some.getJSONObject("data").getString("scene"));
        } finally {
            host.stop();
        }
    }

    /** The n-th common/getHelpCenterUnread callback, waited for. */
    private static JSONObject unread(Host host, int n) throws Exception {
        JSONObject json = host.awaitCallback("common", "getHelpCenterUnread", n, 6000);
        if (json == null) throw new AssertionError("no callback " + n + " in " + host.callbacks());
        return json;
    }
}
