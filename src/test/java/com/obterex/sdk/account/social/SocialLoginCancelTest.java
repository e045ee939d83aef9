package com.obterex.sdk.account.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.facebook.login.LoginManager;
import com.linecorp.linesdk.internal.LoginHandler;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.vk.id.VKID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A sign-in the user cancels (the provider's cancel, the Google page's back, Discord's Close)
 * fails platform/login with the helper's code, 111102 (Twitter has no cancel branch: 111101), and
 * logs no one in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class SocialLoginCancelTest {

    @Test
    public void cancelledSignInLogsNoOneIn() throws Exception {
        Host host = SocialRun.start();
        try {
            String[][] cases = {{"facebook", "111102"}, {"google", "111102"}, {"line", "111102"}, {"vk", "111102"},
                    {"discord", "111102"}, {"twitter", "111101"}};
            for (int i = 0; i < cases.length; i++) {
                String type = cases[i][0];
                if (type.equals("facebook")) LoginManager.cancelNextLogin();
                if (type.equals("line")) LoginHandler.cancelNextLogin();
                if (type.equals("vk")) VKID.cancelNextAuth();
                if (type.equals("twitter")) TwitterAuthClient.cancelNextAuthorize();
                host.run("call platform login {\"type\":\"" + type + "\"}");
                if (type.equals("google")) SocialRun.answerPage(host, true);
                if (type.equals("discord")) host.run("tap Close");
                JSONObject login = SocialRun.callback(host, "login", i + 1);
                assertNotEquals(type, 1, login.getInt("code"));
                assertEquals(type, "login fail: " + cases[i][1], login.getString("msg"));
                host.idle(2100);
            }
            assertEquals(0, SocialRun.serverLines(host, "[passport] /api/social_login"));
            // nobody is logged in: the user center does not open
            host.run("call platform openUserCenter {}");
            assertNull(host.find("User Center"));
        } finally {
            host.stop();
        }
    }
}
