/*
 * Starts with a Chinese SIM but no one-tap id, so the login opens the phone page, found by its +86
 * text. Entering the number, tapping Send and Agree, and typing the code printed for it then lead
 * to login code 1.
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

/** Phone login: with a Chinese SIM the server's config makes the phone page the login page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PhoneLoginTest {

    @Test
    public void phoneCodeLogin() throws Exception {
        Host host = PlatformRun.startInChina(false);
        try {
            host.run("call platform login {}");
            assertTrue("phone page", PlatformRun.awaitView(host, "+86"));
            host.run("type 1 13800138000");
            host.run("tap Send");
            host.run("tap Agree");
            // The passport server logs the code under the country code, a dash and the number, so
            // 13800138000 is looked up as 86-13800138000.
            host.run("type 2 " + PlatformRun.sentCode(host, "86-13800138000"));
            host.run("tap Enter game");
            assertEquals(1, PlatformRun.callback(host, "login", 1).getInt("code"));
        } finally {
            host.stop();
        }
    }

}
