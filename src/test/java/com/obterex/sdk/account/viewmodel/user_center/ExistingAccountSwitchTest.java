/*
 * An email user is created and logged out, then a guest tries to bind the same address. The
 * account server answers the bind upgrade with 110004, and a switch prompt appears. Confirming it
 * logs the guest out, and the next plain login returns the email user's account id. Callback
 * numbers count from the start of the run, so the switch's logout is number 2 and the final login
 * is number 3.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A guest binds an email whose account already has game data (/api/bind_upgrade 110004);
 * the player is asked to switch, and confirming logs the game into that account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExistingAccountSwitchTest {

    @Test
    public void existingAccountAsksThenSwitches() throws Exception {
        Host host = UserCenterRun.start();
        try {
            // Creates the account that owns the address first; its account id is compared at the
            // end.
            JSONObject owner = UserCenterRun.emailUser(host, "taken@example.com");
            host.run("call platform logout {}");
            UserCenterRun.guest(host);
            UserCenterRun.open(host);
            host.run("tap Bind account");
            assertTrue(UserCenterRun.awaitView(host, "Not bound"));
            host.run("tap Email");
            host.run("type 1 taken@example.com");
            host.run("tap Get code");
            host.run("type 2 " + UserCenterRun.sentCode(host, "taken@example.com"));
            host.run("tap Confirm binding");
            UserCenterRun.awaitLog(host, "[account] /api/bind_upgrade -> 110004");
            assertTrue(UserCenterRun.awaitView(host, "This account already exists. Switch to it?"));
            host.run("tap Confirm");
            // Confirming the switch logs out, giving the run's second logout callback after the
            // explicit logout above.
            assertEquals(1, UserCenterRun.callback(host, "logout", 2).getInt("code"));

            host.run("call platform login {}");
            JSONObject login = UserCenterRun.callback(host, "login", 3);
            assertEquals(1, login.getInt("code"));
            // The login after the switch must land in the account that already owned the address.
            assertEquals(owner.getString("account_id"), login.getJSONObject("data").getString("account_id"));
        } finally {
            host.stop();
        }
    }
}
