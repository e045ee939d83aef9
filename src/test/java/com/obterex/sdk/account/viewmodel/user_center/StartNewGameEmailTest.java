package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Start new game for an email account: the login hands its game account to the account SDK, so
 * "Start new game" asks to switch away from it and sends that account's session to
 * /api/start_new_game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class StartNewGameEmailTest {

    @Test
    public void emailAccountStartsNewGame() throws Exception {
        Host host = UserCenterRun.start();
        try {
            UserCenterRun.emailUser(host, "old@example.com");
            UserCenterRun.open(host);
            host.run("tap Start new game");
            assertTrue(UserCenterRun.awaitView(host, "You can switch back to this account later. Start a new game?"));
            host.run("tap Confirm");
            UserCenterRun.awaitLog(host, "[account] /api/start_new_game -> 1");
            assertEquals(1, UserCenterRun.callback(host, "logout", 1).getInt("code"));
        } finally {
            host.stop();
        }
    }
}
