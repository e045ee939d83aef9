package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConstantInternal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A guest binds a phone (/api/bind_upgrade), then as the passport user an email
 * (/api/bind; the open account list refreshes). The bound guest that comes back as a device login
 * (a formal guest) must prove it owns one of its bindings: pick it, a code by
 * /api/send_code_fpuid, /api/code_check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class AuthenticateUserTest {

    @Test
    public void formalGuestVerifiesByEmailCode() throws Exception {
        Host host = UserCenterRun.start();
        try {
            // a guest binds a phone and then an email, and the device logs in as guest again
            UserCenterRun.guest(host);
            UserCenterRun.open(host);
            host.run("tap Bind account");
            assertTrue(UserCenterRun.awaitView(host, "Not bound"));
            host.run("tap Mobile");
            host.run("type 1 5556667777");
            host.run("tap Get code");
            host.run("type 2 " + UserCenterRun.sentCode(host, "1-5556667777"));
            host.run("tap Confirm binding");
            UserCenterRun.awaitLog(host, "[account] /api/bind_upgrade -> 1");
            UserCenterRun.open(host);
            host.run("tap Account management");
            host.run("tap Email");
            host.run("type 1 mine@example.com");
            host.run("tap Get code");
            host.run("type 2 " + UserCenterRun.sentCode(host, "mine@example.com"));
            host.run("tap Confirm binding");
            UserCenterRun.awaitLog(host, "[passport] /api/bind -> 0");
            // the bind page closes; the open list under it now shows the address
            for (int i = 0; i < 120 && host.find("Confirm binding") != null; i++) {
                host.idle(25);
            }
            assertNull(host.find("Confirm binding"));
            assertNotNull(host.find("mine@example.com"));
            host.run("call platform logout {}");
            JSONObject formal = UserCenterRun.guest(host);
            assertTrue(formal.getBoolean("is_formal"));
            UserCenterRun.awaitLog(host, "[passport] /api/get_user_login_type_list -> 0");

            // the user center asks first; both bindings are offered
            UserCenterRun.open(host);
            assertTrue(UserCenterRun.awaitView(host, "Verify your identity to continue"));
            assertNotNull(host.find("5556667777"));
            host.run("tap mine@example.com");
            host.run("tap Confirm");
            assertTrue(UserCenterRun.awaitView(host, "Verify email"));
            host.run("tap Get code");
            UserCenterRun.awaitLog(host, "[passport] /api/send_code_fpuid -> 0");
            host.run("type 2 000000");
            UserCenterRun.tapTop(host, "Confirm");
            assertTrue(UserCenterRun.awaitToast(host, "The verification code is wrong"));
            assertTrue(AccountManager.getInstance().needValidate());
            host.run("type 2 " + UserCenterRun.sentCode(host, "mine@example.com"));
            UserCenterRun.tapTop(host, "Confirm");
            UserCenterRun.awaitLog(host, "[passport] /api/code_check -> 0");
            host.idle(300);
            assertNull("pages closed", host.find("Verify email"));
            assertFalse(AccountManager.getInstance().needValidate());
            assertEquals(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL, AccountManager.getInstance().getFpUser().loginType);

            // now the account pages open without asking
            UserCenterRun.open(host);
            host.run("tap Account management");
            assertTrue(UserCenterRun.awaitView(host, "mine@example.com"));
            assertNull(host.find("Verify your identity to continue"));
        } finally {
            host.stop();
        }
    }
}
