/*
 * Under the down rule, the device login answers 503 and a Retry view appears; the test expects
 * tapping Retry to produce a login callback with code 1.
 */
package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A network failure of the guest login offers retry, which logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class GuestRetryTest {

    @Test
    public void networkFailureOffersRetry() throws Exception {
        Host host = PlatformRun.start("down");
        try {
            host.run("call platform login {\"type\":\"guest\"}");
            PlatformRun.awaitLog(host, "[account] /api/device_login -> 503");
            assertTrue(PlatformRun.awaitView(host, "Retry"));
            // Waits 2 s before tapping so the retry is not dropped as a repeated request inside
            // the 2 s window.
            host.idle(2000);
            host.run("tap Retry");
            assertEquals(1, PlatformRun.callback(host, "login", 1).getInt("code"));
        } finally {
            host.stop();
        }
    }
}
