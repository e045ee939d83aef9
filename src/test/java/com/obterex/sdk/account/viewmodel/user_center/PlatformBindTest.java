/*
 * Drives a guest through binding two social accounts and then unbinding them, all through platform
 * calls, as a game would make them. It checks the code in each platform/bind and platform/unbind
 * callback and the matching server log lines. UserCenterRun.callback waits for the n-th callback
 * of a function, counted across the whole run. Because of that, bind #1 and #2 and unbind #1 and
 * #2 must happen in this order. Cancelling the confirm dialog sends no unbind callback. Unbinding
 * the only binding left answers 10105 and shows a toast.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game's bind and unbind with a social name: a guest binds Facebook (social login,
 * /api/bind_upgrade), then LINE (/api/social_bind); unbinding asks first; the last binding cannot
 * go. Each result reaches the game as platform/bind or platform/unbind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PlatformBindTest {

    @Test
    public void bindAndUnbindReachTheGame() throws Exception {
        // start returns only after privacy consent has been tapped, init has called back with code
        // 1 and the server has logged get_config.
        Host host = UserCenterRun.start();
        try {
            UserCenterRun.guest(host);
            // A guest's first binding goes through social_login and then bind_upgrade, which
            // upgrades the guest account itself.
            host.run("call platform bind {\"type\":\"facebook\"}");
            assertEquals(1, UserCenterRun.callback(host, "bind", 1).getInt("code"));
            assertTrue(UserCenterRun.logged(host, "[passport] /api/social_login -> 0"));
            assertTrue(UserCenterRun.logged(host, "[account] /api/bind_upgrade -> 1"));
            host.idle(600);
            host.run("call platform bind {\"type\":\"line\"}");
            // Second bind callback of the run; with an account already bound, the server path is
            // social_bind instead of bind_upgrade.
            assertEquals(1, UserCenterRun.callback(host, "bind", 2).getInt("code"));
            assertTrue(UserCenterRun.logged(host, "[passport] /api/social_bind -> 0"));
            host.idle(600);

            host.run("call platform unbind {\"type\":\"line\"}");
            assertTrue(UserCenterRun.awaitView(host, "Unbind Line?"));
            host.run("tap Cancel");
            // Cancel must close the dialog without reporting anything, so the unbind count is
            // still 0.
            assertNull(host.find("Unbind Line?"));
            assertEquals(0, UserCenterRun.count(host, "unbind"));
            host.idle(600);
            host.run("call platform unbind {\"type\":\"line\"}");
            host.run("tap Confirm");
            // First unbind callback of the run, since the cancelled attempt produced none.
            assertEquals(1, UserCenterRun.callback(host, "unbind", 1).getInt("code"));
            assertTrue(UserCenterRun.logged(host, "[passport] /api/social_unbind -> 0"));
            host.idle(600);

            // Facebook is all the account has left
            host.run("call platform unbind {\"type\":\"facebook\"}");
            host.run("tap Confirm");
            // Second unbind callback; code 10105 is what the game receives when the last binding
            // would be removed.
            assertEquals(10105, UserCenterRun.callback(host, "unbind", 2).getInt("code"));
            assertTrue(UserCenterRun.awaitToast(host, "This binding cannot be removed"));
        } finally {
            host.stop();
        }
    }
}
