/*
 * Walks one email page through three refusals, each read from the latest toast via ShadowToast: an
 * invalid address on Send, Enter game with the code field empty, and a wrong code that the server
 * answers with 110005. No login callback may reach the game at any point.
 */
package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A bad email, an empty code and a wrong code each stop with their toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class LoginErrorsTest {

    @Test
    public void badEmailEmptyCodeAndWrongCodeShowTheirToasts() throws Exception {
        Host host = PlatformRun.start();
        try {
            host.run("call platform login {}");
            host.run("type 1 not-an-email");
            host.run("tap Send");
            assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());

            host.run("type 1 player@example.com");
            host.run("tap Send");
            host.run("tap Agree");
            String code = PlatformRun.sentCode(host, "player@example.com");
            host.idle(600);
            host.run("tap Enter game");
            assertEquals("Enter the 6-digit code", ShadowToast.getTextOfLatestToast());

            // Builds a code that cannot match the one sent: 111111 if the sent code is 000000,
            // otherwise 000000.
            host.run("type 2 " + (code.equals("000000") ? "111111" : "000000"));
            host.idle(600);
            host.run("tap Enter game");
            PlatformRun.awaitLog(host, "[passport] /api/login -> 110005");
            // A short idle lets the toast for the server's answer appear after its log line.
            host.idle(100);
            assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
            // None of the three attempts reached the game as a login callback.
            assertEquals(0, PlatformRun.count(host, "login"));
        } finally {
            host.stop();
        }
    }
}
