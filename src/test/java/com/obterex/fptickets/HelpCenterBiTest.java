/*
 * Opens the help center, posts a "bi" message the way the page's script would, and polls the test
 * server's log until a tracking log line names the event and its detail field.
 */
package com.obterex.fptickets;

import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A help-center page's "bi" message becomes an FPXLogAgent event that reaches the log collector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class HelpCenterBiTest {

    @Test
    public void pageBiMessagesAreTrackedAsEvents() throws Exception {
        Host host = Pages.start();
        try {
            host.run("call common openHelpCenter {\"entrance\":1}");
            // The detail is a JSON string nested inside data, so its quotes are escaped once for
            // that JSON and again for the Java literal.
            Pages.post("{\"type\":\"bi\",\"code\":0,\"data\":{\"event\":\"help_center_faq\",\"detail\":\"{\\\"faq_id\\\":\\\"12\\\"}\"}}");
            boolean tracked = false;
            // Up to 300 polls of 50 ms each, about 15 seconds of host time.
            for (int i = 0; i < 300 && !tracked; i++) {
                host.idle(50);
                tracked = host.server.log().stream().anyMatch(l -> l.startsWith("[tracking] log line") && l.contains("help_center_faq") && l.contains("faq_id"));
            }
            // On failure, the whole server log becomes the assertion message.
            assertTrue(String.join("\n", host.server.log()), tracked);
        } finally {
            host.stop();
        }
    }
}
