/*
 * A guest opens the phone bind page and tries three bad inputs in turn. First Get code with an
 * empty field, then Get code with a malformed number, then Confirm binding with a wrong code after
 * a real code was sent. Each must show its toast. Afterwards no code was sent for the bad number,
 * no bind upgrade reached the account server, and the user is still a guest with no phone bound.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An empty field, a malformed phone number and a wrong code each show their toast
 * and leave the guest as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class BindErrorsTest {

    @Test
    public void badInputShowsToastsAndChangesNothing() throws Exception {
        Host host = UserCenterRun.start();
        try {
            UserCenterRun.guest(host);
            UserCenterRun.open(host);
            host.run("tap Bind account");
            assertTrue(UserCenterRun.awaitView(host, "Not bound"));

            host.run("tap Mobile");
            host.run("tap Get code");
            assertTrue(UserCenterRun.awaitToast(host, "The field is empty"));
            host.run("type 1 12ab");
            // Leaves 600 ms before this Get code tap, as the phone steps in the other tests do
            // before Get code.
            host.idle(600);
            host.run("tap Get code");
            assertTrue(UserCenterRun.awaitToast(host, "Invalid mobile number"));
            // No server line with the code prefix means the malformed number was rejected before
            // any code was sent.
            assertFalse(UserCenterRun.logged(host, "[passport] code for"));
            host.run("type 1 5559990000");
            host.idle(600);
            host.run("tap Get code");
            // Only waits for the code to be sent; its value is never typed, so the code entered
            // below is wrong.
            UserCenterRun.sentCode(host, "1-5559990000");
            host.run("type 2 123");
            host.run("tap Confirm binding");
            assertTrue(UserCenterRun.awaitToast(host, "The verification code is wrong"));

            // Together these checks show the failed bind left the guest as it was.
            assertNotNull("the page stays", host.find("Confirm binding"));
            assertFalse(UserCenterRun.logged(host, "[account] /api/bind_upgrade"));
            // A guest login type and no phone binding show the user record is unchanged.
            assertEquals(ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST, AccountManager.getInstance().getFpUser().loginType);
            assertNull(AccountManager.getInstance().getFpUser().getBindInfo(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE));
        } finally {
            host.stop();
        }
    }
}
