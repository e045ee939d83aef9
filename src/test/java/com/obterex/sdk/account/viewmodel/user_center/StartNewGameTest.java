/*
 * Logs in a guest, opens the user center and taps "Start new game". It expects the unbound-guest
 * warning, the start_new_game request, a logout callback with code 1 and a closed user center. The
 * game's next plain login then yields a different account id. FPXData's user data holds that same
 * id, and no email login page appears.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.data.FPXData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * "Start new game" warns an unbound guest, then /api/start_new_game; the game hears logout,
 * and its next login is the fresh guest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class StartNewGameTest {

    @Test
    public void confirmStartsFreshGuest() throws Exception {
        Host host = UserCenterRun.start();
        try {
            // The first guest's login data is kept so its account_id can be compared with the
            // fresh one.
            JSONObject old = UserCenterRun.guest(host);
            UserCenterRun.open(host);
            host.run("tap Start new game");
            assertTrue(UserCenterRun.awaitView(host, "Your guest account is not bound and will be lost. Start a new game?"));
            host.run("tap Confirm");
            UserCenterRun.awaitLog(host, "[account] /api/start_new_game -> 1");
            // The logout callback is the game's signal that the old account is gone.
            assertEquals(1, UserCenterRun.callback(host, "logout", 1).getInt("code"));
            assertNull("user center closed", host.find("User Center"));

            host.run("call platform login {}");
            // The guest login was login #1, so the login after the new game is #2.
            JSONObject fresh = UserCenterRun.callback(host, "login", 2).getJSONObject("data");
            assertNotEquals(old.getString("account_id"), fresh.getString("account_id"));
            // The SDK's stored user data must follow the new account, not keep the old one.
            assertEquals(fresh.getString("account_id"), FPXData.getInstance().getUserData().accountId);
            // Without an "Enter game" page, the fresh guest logged in directly instead of being
            // sent to the email page.
            assertNull("no login page", host.find("Enter game"));
        } finally {
            host.stop();
        }
    }
}
