package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.privacy.FPPrivacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * An account in its deletion period (200001): the restore tips at login. Continue hands the game
 * the failed login, Log out logs out and the next login meets the tips again, Restore account
 * restores it on the privacy server and the next login succeeds; a refused restore answers 0.
 * Logins within 2 s are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class DeletionPeriodTest {

    @Test
    public void restoreTipsAtLogin() throws Exception {
        Host host = PlatformRun.start("deleting");
        try {
            host.run("call platform login {\"type\":\"guest\"}");
            assertTrue(PlatformRun.awaitView(host, "Restore account"));
            assertTrue(host.screen(), host.screen().matches("(?s).*Account 10000001 is waiting to be deleted\\. Time left: 60(4800|4799)\\..*"));
            host.idle(2100);
            host.run("tap Continue");
            assertEquals(10107, PlatformRun.callback(host, "login", 1).getInt("code"));

            host.run("call platform login {\"type\":\"guest\"}");
            assertTrue(PlatformRun.awaitView(host, "Log out"));
            host.idle(2100);
            host.run("tap Log out");
            assertEquals(1, PlatformRun.callback(host, "logout", 1).getInt("code"));
            host.idle(2100);
            host.run("call platform login {\"type\":\"guest\"}");
            assertTrue(PlatformRun.awaitView(host, "Restore account"));

            host.idle(2100);
            host.run("tap Restore account");
            PlatformRun.awaitLog(host, "[privacy] account 10000001 restored");
            host.idle(2100);
            host.run("call platform login {\"type\":\"guest\"}");
            assertEquals(1, PlatformRun.callback(host, "login", 2).getInt("code"));

            // a restore the server refuses is shown to the player and answers 0
            List<Integer> answers = new ArrayList<>();
            FPPrivacy.restoreAccount("fx_unknown", answers::add);
            PlatformRun.awaitLog(host, "[privacy] restore for session fx_unknown refused");
            host.idle(200);
            assertEquals(List.of(0), answers);
            assertEquals("No account in its deletion period", ShadowToast.getTextOfLatestToast());
        } finally {
            host.stop();
        }
    }
}
