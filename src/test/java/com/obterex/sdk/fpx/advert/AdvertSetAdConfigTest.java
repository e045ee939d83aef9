/*
 * Checks that setAdConfig calls on the advert module change Facebook SDK settings, chosen by the
 * method name in the JSON. After agreeing to the terms, the test confirms auto-logging starts
 * enabled, then sends two calls that turn both settings off and reads them back from FacebookSdk.
 */
package com.obterex.sdk.fpx.advert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** setAdConfig reaches the Facebook plugin's methods by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class AdvertSetAdConfigTest {

    @Test
    public void facebookSettingsFollowTheCall() throws Exception {
        Host host = Host.start();
        try {
            host.tap("Agree and continue");
            // Idles 300 ms after agreeing so the first assertion sees the state set up after
            // consent.
            host.idle(300);
            assertTrue(FacebookSdk.getAutoLogAppEventsEnabled());
            host.run("call advert setAdConfig {\"adName\":\"Facebook\",\"method\":\"setAutoLogAppEventsEnabled\",\"parameters\":false}");
            // adName is "Facebook" here and "facebook" above, and both calls must take effect, so
            // the plugin lookup by adName is expected to ignore case.
            host.run("call advert setAdConfig {\"adName\":\"facebook\",\"method\":\"setAdvertiserIDCollectionEnabled\",\"parameters\":false}");
            assertFalse(FacebookSdk.getAutoLogAppEventsEnabled());
            assertFalse(FacebookSdk.getAdvertiserIDCollectionEnabled());
        } finally {
            host.stop();
        }
    }
}
