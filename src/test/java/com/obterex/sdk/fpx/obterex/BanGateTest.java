/*
 * Starts with the ban rule of stub.account, asks for a guest login, and checks that the login
 * callback answers 10107 while the ban notice is shown; OK then closes the notice.
 */
package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ban notice on 110018 and a failed login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class BanGateTest {

    @Test
    public void banNoticeAndLoginFails() throws Exception {
        Host host = PlatformRun.start("ban");
        try {
            host.run("call platform login {\"type\":\"guest\"}");
            // The callback is read before anything is tapped, so the failure reaches the game
            // without waiting for the player to dismiss the notice.
            assertEquals(10107, PlatformRun.callback(host, "login", 1).getInt("code"));
            assertTrue(PlatformRun.awaitView(host, "This device is banned"));
            host.run("tap OK");
            // find returns null once the notice has been removed.
            assertNull(host.find("This device is banned"));
        } finally {
            host.stop();
        }
    }
}
