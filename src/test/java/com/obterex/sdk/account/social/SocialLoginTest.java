package com.obterex.sdk.account.social;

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

/**
 * Third-party login job: from the login page's Facebook icon, then each provider by
 * call platform login {"type":...}; each signs in through its SDK, then /api/social_login, and
 * the game gets platform/login 1 for a new account of that provider. A Discord grant names its
 * player: another grant another account, the same grant the same one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class SocialLoginTest {

    @Test
    public void eachProviderLogsIn() throws Exception {
        Host host = SocialRun.start();
        try {
            host.run("call platform login {}");
            SocialRun.tapIcon(host, "fp__login_type_facebook.png");
            // consent is off: the privacy check comes first
            host.run("tap Agree");
            JSONObject login = SocialRun.callback(host, "login", 1);
            assertEquals(1, login.getInt("code"));
            assertTrue(login.getJSONObject("data").getBoolean("is_new"));
            // the account SDK holds the social user: its user center opens (presses within
            // 500 ms of the login's are dropped)
            host.idle(600);
            host.run("call platform openUserCenter {}");
            assertNotNull(host.find("User Center"));
            host.run("back");

            String[] types = {"google", "twitter", "line", "huawei", "qq", "wechat", "vk", "discord"};
            for (int i = 0; i < types.length; i++) {
                host.run("call platform logout {}");
                host.idle(2100);
                host.run("call platform login {\"type\":\"" + types[i] + "\"}");
                if (types[i].equals("discord")) {
                    SocialRun.discordRedirect(host, "fpxdemo://discord/callback", "discord-code-1");
                }
                JSONObject next = SocialRun.callback(host, "login", i + 2);
                assertEquals(types[i] + ": " + next, 1, next.getInt("code"));
                assertTrue(types[i], next.getJSONObject("data").getBoolean("is_new"));
            }
            // Discord sends no user id: each grant names its player, the same grant the same one
            String first = SocialRun.callback(host, "login", 9).getJSONObject("data").getString("channel_uid");
            String[] grants = {"discord-code-2", "discord-code-1"};
            for (int i = 0; i < grants.length; i++) {
                host.run("call platform logout {}");
                host.idle(2100);
                host.run("call platform login {\"type\":\"discord\"}");
                SocialRun.discordRedirect(host, "fpxdemo://discord/callback", grants[i]);
                JSONObject data = SocialRun.callback(host, "login", 10 + i).getJSONObject("data");
                assertEquals(grants[i], i == 0, data.getBoolean("is_new"));
                assertEquals(grants[i], i == 1, first.equals(data.getString("channel_uid")));
            }
            assertEquals(11, SocialRun.serverLines(host, "[passport] /api/social_login -> 0"));
            // a login by type logs in the account SDK too
            host.idle(600);
            host.run("call platform openUserCenter {}");
            assertNotNull(host.find("User Center"));
        } finally {
            host.stop();
        }
    }
}
