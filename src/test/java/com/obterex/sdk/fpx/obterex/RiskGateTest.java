/*
 * Starts the platform host in its "risk" mode and follows a guest login through the risk captcha.
 * The first device login is answered 110008 and the game gets no login callback yet. A single
 * login callback with code 1 arrives only after the slide check is tapped.
 */
package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The risk captcha (FPRiskSDK) on 110008, then the login is sent again with its ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class RiskGateTest {

    @Test
    public void riskCaptchaThenTheLoginIsSentAgain() throws Exception {
        Host host = PlatformRun.start("risk");
        try {
            host.run("call platform login {\"type\":\"guest\"}");
            PlatformRun.awaitLog(host, "[account] /api/device_login -> 110008");
            // Zero here shows the 110008 answer is not passed on to the game while the captcha is
            // pending.
            assertEquals(0, PlatformRun.count(host, "login"));
            assertTrue("captcha", PlatformRun.awaitView(host, "slide"));
            host.run("tap slide");
            assertEquals(1, PlatformRun.callback(host, "login", 1).getInt("code"));
        } finally {
            host.stop();
        }
    }
}
