/*
 * A guest binds an email from the user center. The bind goes through the passport's /api/login and
 * then the account server's bind upgrade, which answers 1. The test checks the success toast, that
 * the user center closed, and that the game's stored account id is still the guest's. Reopening
 * the user center then shows no guest warning and lists the bound address.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertEquals;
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
 * A guest binds an email (login code, /api/login, /api/bind_upgrade) and keeps the game
 * account, which is no longer a guest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class GuestBindEmailTest {

    @Test
    public void guestBindsEmailAndKeepsTheAccount() throws Exception {
        Host host = UserCenterRun.start();
        try {
            JSONObject guest = UserCenterRun.guest(host);
            UserCenterRun.open(host);
            host.run("tap Bind account");
            assertTrue(UserCenterRun.awaitView(host, "Not bound"));
            host.run("tap Email");
            host.run("type 1 keep@example.com");
            host.run("tap Get code");
            host.run("type 2 " + UserCenterRun.sentCode(host, "keep@example.com"));
            host.run("tap Confirm binding");
            UserCenterRun.awaitLog(host, "[account] /api/bind_upgrade -> 1");
            assertTrue(UserCenterRun.awaitToast(host, "Bound successfully"));
            // The passport /api/login must also have succeeded as part of the bind.
            assertTrue(UserCenterRun.logged(host, "[passport] /api/login -> 0"));
            // The account management row being gone shows the user center closed after binding.
            assertNull("user center closed", host.find("Account management"));
            // The game's user data keeps the guest's account id, so the bind upgraded that account
            // instead of switching to another one.
            assertEquals(guest.getString("account_id"), FPXData.getInstance().getUserData().accountId);

            // no longer a guest: the bound address is listed
            UserCenterRun.open(host);
            // The guest warning being absent shows the account is no longer treated as a guest.
            assertNull(host.find("Guest data may be lost. Bind your account to keep it."));
            host.run("tap Account management");
            assertTrue(UserCenterRun.awaitView(host, "keep@example.com"));
        } finally {
            host.stop();
        }
    }
}
