package com.obterex.sdk.account.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.login.LoginManager;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.account.ObteRexID;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.impl.ConstantInternal.LoginType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Social bind, unbind and check with the provider helpers: a guest's cancelled Facebook upgrade
 * fails with the helper's code; the guest binds Facebook (social login,
 * then the FPX upgrade), binds Google (/api/social_bind) and unbinds it after the confirm dialog
 * (/api/social_unbind); the device's guest, now formal, proves the Facebook binding on the user
 * center's authenticate page (/api/social_check).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class SocialBindTest {

    @Test
    public void bindUnbindAndCheck() throws Exception {
        Host host = SocialRun.start();
        try {
            List<FPUser> users = new ArrayList<>();
            List<Integer> fails = new ArrayList<>();
            FPAccountVerifyCallback callback = new FPAccountVerifyCallback() {
                @Override
                public void onSuccess(FPUser user) {
                    users.add(user);
                }

                @Override
                public void onFail(int code) {
                    fails.add(code);
                }
            };
            host.run("call platform login {\"type\":\"guest\"}");
            assertEquals(1, SocialRun.callback(host, "login", 1).getInt("code"));

            LoginManager.cancelNextLogin();
            ObteRexID.getInstance().upgrade("facebook", callback);
            host.idle(300);
            assertEquals(List.of(111102), fails);
            fails.clear();
            ObteRexID.getInstance().bind("facebook", callback);
            SocialRun.awaitLog(host, "[account] /api/bind_upgrade -> 1");
            host.idle(1100);
            ObteRexID.getInstance().bind("google", callback);
            host.run("wait 300"); // the account page opens and answers
            SocialRun.awaitLog(host, "[passport] /api/social_bind -> 0");
            host.idle(1100);
            assertEquals(2, users.size());
            assertNotNull(users.get(1).getBindInfo(LoginType.KEY_LOGIN_TYPE_FACEBOOK));
            assertNotNull(users.get(1).getBindInfo(LoginType.KEY_LOGIN_TYPE_GOOGLE));

            ObteRexID.getInstance().unbind("google", callback);
            host.idle(300);
            assertNotNull(host.find("Unbind Google?"));
            host.run("tap Confirm");
            SocialRun.awaitLog(host, "[passport] /api/social_unbind -> 0");
            host.idle(300);
            assertEquals(3, users.size());
            assertNull(users.get(2).getBindInfo(LoginType.KEY_LOGIN_TYPE_GOOGLE));
            assertTrue(fails.isEmpty());

            // the device's guest is now the Facebook account's: it must prove that binding
            host.run("call platform logout {}");
            host.idle(2100);
            host.run("call platform login {\"type\":\"guest\"}");
            JSONObject formal = SocialRun.callback(host, "login", 2);
            assertTrue(formal.getJSONObject("data").getBoolean("is_formal"));
            host.run("call platform openUserCenter {}");
            assertNotNull(host.find("Verify your identity to continue"));
            host.run("tap Facebook");
            host.run("tap Confirm");
            SocialRun.awaitLog(host, "[passport] /api/social_check -> 0");
            host.idle(300);
            assertNull(host.find("Verify your identity to continue"));
        } finally {
            host.stop();
        }
    }
}
