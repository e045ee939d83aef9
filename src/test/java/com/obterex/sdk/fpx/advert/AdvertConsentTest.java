/*
 * Checks that refusing the privacy terms ends with Firebase consent denied for all four consent
 * types. The test drives the example app through Host, taps the two refusal buttons in turn, then
 * reads only the last entry of the Firebase analytics log, so any Firebase call made after
 * setConsent would change what is checked.
 */
package com.obterex.sdk.fpx.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Refusing the privacy terms denies every Firebase consent type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class AdvertConsentTest {

    @Test
    public void refusingPrivacyDeniesFirebaseConsent() throws Exception {
        Host host = Host.start();
        try {
            assertTrue(host.tap("Disagree"));
            // no idling after "Exit game": the app's exit is due 1 s later
            assertTrue(host.tap("Exit game"));
            // The last entry is compared, so setConsent must be the final Firebase call recorded
            // by the time the exit tap returns.
            List<String> log = FirebaseAnalytics.getInstance(null).log();
            assertEquals("setConsent {AD_STORAGE=DENIED, ANALYTICS_STORAGE=DENIED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}",
                    log.get(log.size() - 1));
        } finally {
            // Runs even when an assertion fails, so the host is stopped before the next test
            // starts.
            host.stop();
        }
    }
}
