/*
 * Runs the email login under the captcha rule, where send_code answers 110011. The test then needs
 * the slide view, a tap on it, behavior_verify answering 0, and finally the passport line carrying
 * the code for the address.
 */
package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The slide captcha on 110011 from send code, then the code is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class CaptchaGateTest {

    @Test
    public void slideCaptchaBeforeTheCodeIsSent() throws Exception {
        Host host = PlatformRun.start("captcha");
        try {
            host.run("call platform login {}");
            host.run("type 1 player@example.com");
            host.run("tap Send");
            // Agree answers the privacy check that Send opens before any request goes out.
            host.run("tap Agree");
            PlatformRun.awaitLog(host, "[passport] /api/send_code -> 110011");
            assertTrue("captcha", PlatformRun.awaitView(host, "slide"));
            host.run("tap slide");
            PlatformRun.awaitLog(host, "[passport] /api/behavior_verify -> 0");
            // sentCode fails the test if the code line never appears, so it serves as the final
            // check that the code was sent after the captcha.
            PlatformRun.sentCode(host, "player@example.com");
        } finally {
            host.stop();
        }
    }
}
