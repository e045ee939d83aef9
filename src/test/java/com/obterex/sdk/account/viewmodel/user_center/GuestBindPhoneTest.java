package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 4: a guest binds a phone (login code, /api/login, /api/bind_upgrade); as the passport user it
 * then binds an email (/api/bind), and the open account list shows it at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class GuestBindPhoneTest {

    @Test
    public void guestBindsPhoneThenEmailRowRefreshes() throws Exception {
        Host host = UserCenterRun.start();
        try {
            UserCenterRun.guest(host);
            UserCenterRun.open(host);
            host.run("tap Bind account");
            assertTrue(UserCenterRun.awaitView(host, "Not bound"));
            host.run("tap Mobile");
            host.run("type 1 5550001111");
            host.run("tap Get code");
            host.run("type 2 " + UserCenterRun.sentCode(host, "1-5550001111"));
            host.run("tap Confirm binding");
            UserCenterRun.awaitLog(host, "[account] /api/bind_upgrade -> 1");
            assertTrue(UserCenterRun.awaitToast(host, "Bound successfully"));

            UserCenterRun.open(host);
            host.run("tap Account management");
            assertTrue(UserCenterRun.awaitView(host, "5550001111"));
            host.run("tap Email");
            host.run("type 1 more@example.com");
            host.run("tap Get code");
            host.run("type 2 " + UserCenterRun.sentCode(host, "more@example.com"));
            host.run("tap Confirm binding");
            UserCenterRun.awaitLog(host, "[passport] /api/bind -> 0");
            // the bind page closes; the list under it now shows the address
            assertTrue(UserCenterRun.awaitView(host, "more@example.com"));
            assertNull(host.find("Confirm binding"));
            assertNotNull(host.find("Account management"));
        } finally {
            host.stop();
        }
    }
}
