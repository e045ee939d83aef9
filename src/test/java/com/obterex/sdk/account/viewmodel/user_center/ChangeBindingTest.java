/*
 * An email user changes the bound email, then binds a phone and changes that. Each change sends a
 * code to the current contact, passes a switch check, then sends a code to the new contact and
 * calls switch bind, awaiting each server step in the log. The account list is checked after each
 * change. At the end it reads the account event bus's listener list by reflection and checks that
 * leaving the page removes exactly one listener.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milavia.sdk.base.event_dispatch.FunEventHandler;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.account.notify.EventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Changing the bound email and phone: a code to the old contact (/api/send_code_session),
 * /api/switch_check, then the new contact's code and /api/switch_bind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ChangeBindingTest {

    @Test
    public void changeEmailThenPhone() throws Exception {
        Host host = UserCenterRun.start();
        try {
            UserCenterRun.emailUser(host, "old@example.com");
            UserCenterRun.open(host);
            host.run("tap Account management");
            assertTrue(UserCenterRun.awaitView(host, "old@example.com"));
            host.run("tap Email");
            assertTrue(UserCenterRun.awaitView(host, "Change email"));
            host.run("tap Get code");
            UserCenterRun.awaitLog(host, "[passport] /api/send_code_session -> 0");
            host.run("type 2 " + UserCenterRun.sentCode(host, "old@example.com"));
            host.run("tap Next");
            // Only after the old contact's code passes the switch check does the page ask for the
            // new contact; Confirm appearing marks that step.
            UserCenterRun.awaitLog(host, "[passport] /api/switch_check -> 0");
            assertTrue(UserCenterRun.awaitView(host, "Confirm"));
            host.run("type 1 new@example.com");
            host.run("tap Get code");
            host.run("type 2 " + UserCenterRun.sentCode(host, "new@example.com"));
            host.run("tap Confirm");
            UserCenterRun.awaitLog(host, "[passport] /api/switch_bind -> 0");
            assertTrue("the list shows the new address", UserCenterRun.awaitView(host, "new@example.com"));
            // The old address must be gone, not merely the new one added.
            assertNull(host.find("old@example.com"));

            // a phone to change: bind one, then change it
            host.run("tap Mobile");
            // The phone is typed as a bare number, while sentCode looks it up as 1-5552223333,
            // with the 1- prefix.
            host.run("type 1 5552223333");
            host.run("tap Get code");
            host.run("type 2 " + UserCenterRun.sentCode(host, "1-5552223333"));
            host.run("tap Confirm binding");
            // A user who already has an email binds a phone through /api/bind, not the
            // /api/bind_upgrade used when a guest binds.
            UserCenterRun.awaitLog(host, "[passport] /api/bind -> 0");
            UserCenterRun.open(host);
            host.run("tap Account management");
            assertTrue(UserCenterRun.awaitView(host, "5552223333"));
            host.run("tap Mobile");
            assertTrue(UserCenterRun.awaitView(host, "Change mobile"));
            // Waits 600 ms before Get code, as the other phone Get code taps in these tests do.
            host.idle(600);
            host.run("tap Get code");
            host.run("type 2 " + UserCenterRun.sentCode(host, "1-5552223333"));
            host.run("tap Next");
            UserCenterRun.awaitLog(host, "[passport] /api/switch_check -> 0");
            assertTrue(UserCenterRun.awaitView(host, "Confirm"));
            host.run("type 1 5554445555");
            host.idle(600);
            host.run("tap Get code");
            host.run("type 2 " + UserCenterRun.sentCode(host, "1-5554445555"));
            host.run("tap Confirm");
            UserCenterRun.awaitLog(host, "[passport] /api/switch_bind -> 0");
            UserCenterRun.open(host);
            host.run("tap Account management");
            assertTrue(UserCenterRun.awaitView(host, "5554445555"));

            // the closed page no longer hears bind events
            int listeners = accountListeners();
            // Going back must drop exactly one listener; if the page left its listener registered,
            // the count would stay the same.
            host.run("back");
            host.idle(300);
            assertEquals(listeners - 1, accountListeners());
        } finally {
            host.stop();
        }
    }

    /** The listeners on the account module's event bus. */
    private static int accountListeners() throws Exception {
        // Reads EventHandler's static HANDLER field, passing null because the field is static,
        // then that object's mListeners list as declared on FunEventHandler. Both fields are made
        // accessible so non-public fields can be read. Renaming either field makes
        // getDeclaredField throw NoSuchFieldException.
        Field handler = EventHandler.class.getDeclaredField("HANDLER");
        handler.setAccessible(true);
        Field listeners = FunEventHandler.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(handler.get(null))).size();
    }
}
