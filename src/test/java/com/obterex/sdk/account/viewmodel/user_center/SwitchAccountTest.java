package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * "Switch account" asks first; confirming reports logout 1 to the game, and the game's next
 * login shows the login screen instead of resuming the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class SwitchAccountTest {

    @Test
    public void confirmLogsOutAndNextLoginShowsLoginScreen() throws Exception {
        Host host = UserCenterRun.start();
        try {
            UserCenterRun.emailUser(host, "switch@example.com");
            UserCenterRun.open(host);
            host.run("tap Switch account");
            assertTrue(UserCenterRun.awaitView(host, "Switch to another account?"));
            host.run("tap Cancel");
            assertNull(host.find("Switch to another account?"));
            assertEquals(0, UserCenterRun.count(host, "logout"));

            host.run("tap Switch account");
            host.run("tap Confirm");
            assertEquals(1, UserCenterRun.callback(host, "logout", 1).getInt("code"));
            assertNull("user center closed", host.find("User Center"));

            host.run("call platform login {}");
            // the saved accounts are listed; the old session is not resumed
            assertTrue(UserCenterRun.awaitView(host, "switch@example.com"));
            assertFalse(UserCenterRun.logged(host, "[passport] /api/session_login"));
            assertEquals(1, UserCenterRun.count(host, "login"));
        } finally {
            host.stop();
        }
    }
}
