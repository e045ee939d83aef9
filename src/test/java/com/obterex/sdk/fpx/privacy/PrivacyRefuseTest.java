/*
 * Drives the refuse path of the startup consent: Disagree opens a second dialog and Exit game
 * completes the refusal. The game must then get a platform init callback with code -1004, and the
 * test server must log no config request.
 */
package com.obterex.sdk.fpx.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Refusing: disagree, then "exit game" on the second dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PrivacyRefuseTest {

    @Test
    public void refuseReportsPlatformInitMinus1004AndSendsNoConfigRequest() throws Exception {
        Host host = Host.start();
        try {
            assertTrue(host.tap("Disagree"));
            assertNotNull("second dialog", host.find("Exit game"));
            // no run("tap"): its idling would reach the app's exit, due 1 s after the tap
            assertTrue(host.tap("Exit game"));
            // The init callback must come within 100 ms of the tap, ahead of the exit.
            JSONObject init = host.awaitCallback("platform", "init", 100);
            assertNotNull(init);
            assertEquals(-1004, init.getInt("code"));
            // Refusing must never reach the config server.
            assertTrue(host.server.log().stream().noneMatch(l -> l.startsWith("[config]")));
        } finally {
            host.stop();
        }
    }
}
