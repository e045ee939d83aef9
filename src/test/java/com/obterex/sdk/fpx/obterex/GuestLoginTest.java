/*
 * Logs in as guest, enters a role and logs out, checking the callbacks against what FPXData holds
 * at each step. The login is requested twice in a row, and only one callback and one successful
 * device_login line may follow. enterGame must put the role into FPXData's game data, and logout
 * must clear the account id.
 */
package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.data.FPXData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A guest login through the device login and the FPX
 * delegate, enterGame keeping the role, logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class GuestLoginTest {

    @Test
    public void guestLoginEnterGameAndLogout() throws Exception {
        Host host = PlatformRun.start();
        try {
            host.run("call platform login {\"type\":\"guest\"}");
            // A second request at once, inside the 2 s window, so it must be dropped.
            host.run("call platform login {\"type\":\"guest\"}");
            JSONObject login = PlatformRun.callback(host, "login", 1);
            assertEquals(1, login.getInt("code"));
            String accountId = login.getJSONObject("data").getString("account_id");
            assertFalse(accountId.isEmpty());
            assertEquals(accountId, FPXData.getInstance().getUserData().accountId);
            // Gives a late second callback time to arrive before the count.
            host.idle(500);
            // count tallies the callback lines that start with "platform login ".
            assertEquals("the second press within 2 s is dropped", 1, PlatformRun.count(host, "login"));
            // One successful device_login line shows that the dropped request never reached the
            // server.
            assertEquals(1, host.server.log().stream().filter(l -> l.startsWith("[account] /api/device_login -> 1")).count());

            host.run("call platform enterGame {\"roleId\":\"r7\",\"roleName\":\"Hero\",\"level\":3,\"serverId\":\"s1\"}");
            assertEquals("r7", FPXData.getInstance().getGameData().roleId);
            // The level is sent as the number 3 and is kept as the string "3".
            assertEquals("3", FPXData.getInstance().getGameData().roleLevel);

            host.run("call platform logout {}");
            assertEquals(1, PlatformRun.callback(host, "logout", 1).getInt("code"));
            // After logout, accountId is null, not an empty string.
            assertNull(FPXData.getInstance().getUserData().accountId);
        } finally {
            host.stop();
        }
    }
}
