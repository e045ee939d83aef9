package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Email login, saved session and history: the email page with the privacy check, the code the
 * server sent, the FPX verify; then the saved session and, after logout, the history list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class EmailLoginTest {

    @Test
    public void emailCodeThenSavedSessionThenHistory() throws Exception {
        Host host = PlatformRun.start();
        try {
            host.run("call platform login {}");
            assertTrue("email page", PlatformRun.awaitView(host, "Enter game"));
            host.run("type 1 player@example.com");
            host.run("tap Send");
            // consent is off: the privacy check comes first
            assertTrue(PlatformRun.awaitView(host, "Agree"));
            host.run("tap Agree");
            host.run("type 2 " + PlatformRun.sentCode(host, "player@example.com"));
            host.run("tap Enter game");
            JSONObject login = PlatformRun.callback(host, "login", 1);
            assertEquals(1, login.getInt("code"));
            assertTrue(login.getJSONObject("data").getBoolean("is_new"));
            assertNull("page closed", host.find("Enter game"));

            // the next login resumes the saved session without a page
            host.idle(2100);
            host.run("call platform login {}");
            assertEquals(1, PlatformRun.callback(host, "login", 2).getInt("code"));
            PlatformRun.awaitLog(host, "[passport] /api/session_login -> 0");

            // after logout the saved accounts are listed; a tap logs in again
            host.run("call platform logout {}");
            host.idle(2100);
            host.run("call platform login {}");
            assertTrue("history", PlatformRun.awaitView(host, "player@example.com"));
            host.run("tap player@example.com");
            JSONObject again = PlatformRun.callback(host, "login", 3);
            assertEquals(1, again.getInt("code"));
            assertEquals(login.getJSONObject("data").getString("account_id"), again.getJSONObject("data").getString("account_id"));
        } finally {
            host.stop();
        }
    }
}
