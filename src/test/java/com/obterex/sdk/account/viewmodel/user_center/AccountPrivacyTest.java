/*
 * Opens the user center as a guest, goes to the privacy page and taps its two rows. Each tap must
 * start a view intent for a page on the test passport server. Each check takes the next started
 * activity, so each intent is read right after its own tap.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The account privacy page opens the privacy policy and the user agreement of the account
 * config in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class AccountPrivacyTest {

    @Test
    public void rowsOpenConfiguredPagesInBrowser() throws Exception {
        Host host = UserCenterRun.start();
        try {
            UserCenterRun.guest(host);
            UserCenterRun.open(host);
            host.run("tap Privacy");
            // The agreement row appearing is taken as the page having opened.
            assertTrue(UserCenterRun.awaitView(host, "User Agreement"));
            UserCenterRun.tapTop(host, "Privacy Policy");
            // The expected URL is the passport server's base followed by /pages/privacy.
            assertEquals(host.server.url("passport") + "/pages/privacy", browsed());
            UserCenterRun.tapTop(host, "User Agreement");
            assertEquals(host.server.url("passport") + "/pages/agreement", browsed());
        } finally {
            host.stop();
        }
    }

    private static String browsed() {
        // Takes the next activity the application started. If none was started the intent is null
        // and getAction throws, which fails the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
