/*
 * Starts as a CN game with a one-tap app id via startInChina(true), opens the login, and checks
 * that the one-tap button gives no login callback until the agreement box is ticked. After that,
 * it gives login code 1 and a mobile_quick_login line answering 0.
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

/** One-tap login: a CN game with a one-tap app id opens the carrier page over the phone page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class OneTapLoginTest {

    @Test
    public void oneTapLogin() throws Exception {
        Host host = PlatformRun.startInChina(true);
        try {
            host.run("call platform login {}");
            assertTrue("one-tap page", PlatformRun.awaitView(host, "一键登录"));
            // First tap with the box unticked; it must not produce a login callback.
            host.run("tap 一键登录");
            assertEquals("the agreement box comes first", 0, PlatformRun.count(host, "login"));
            host.run("tap 我已阅读并同意");
            // The same button again, now with the box ticked.
            host.run("tap 一键登录");
            assertEquals(1, PlatformRun.callback(host, "login", 1).getInt("code"));
            PlatformRun.awaitLog(host, "[passport] /api/mobile_quick_login -> 0");
        } finally {
            host.stop();
        }
    }
}
