/*
 * Runs with a German locale so the device counts as in the EU, and with purchases forced to paid.
 * After the privacy agreement, AppsFlyer's first three calls must be GDPR consent, init with the
 * dev key, and start. The tracking info's appsflyer_id must equal AppsFlyer's UID. A guest login
 * must end AppsFlyer's log with the customer id and two events. A pay call must log the purchase,
 * with its price and currency, to Facebook's AppEventsLogger. paidForTests is reset in finally.
 */
package com.obterex.sdk.fpx.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.FPX;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * On a device in the EU, AppsFlyer starts with GDPR consent and its id reaches the tracking
 * properties; a (new guest's) login logs Login and App First Launch to AppsFlyer, and a Google
 * purchase (the store stand-in switched to paid here only) logs the purchase to Facebook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class, qualifiers = "de-rDE")
public class AdvertAttributionTest {

    @Test
    public void appsflyerStartsWithGdprConsentAndFollowsLoginAndPurchase() throws Exception {
        // A static switch, so it is set before Host.start and cleared in finally to keep other
        // tests on the default.
        PlayStore.paidForTests = true;
        Host host = Host.start();
        try {
            host.tap("Agree and continue");
            host.idle(300);
            AppsFlyerLib af = AppsFlyerLib.getInstance();
            // Only the first three calls are compared, so consent has to come before init and
            // start.
            assertEquals(List.of("setConsentData GDPR user (data usage true, ads personalization true)", "init fpxDemoAfDevKey", "start"),
                    af.log().subList(0, 3));
            JSONObject info = new JSONObject(FPX.callString("tracking", "getTrackingInfo", Collections.emptyMap()));
            // The id in the tracking properties must be the one AppsFlyer reports.
            assertEquals(af.getAppsFlyerUID(null), info.getJSONObject("properties").getString("appsflyer_id"));

            host.run("call platform login {\"type\":\"guest\"}");
            JSONObject login = host.awaitCallback("platform", "login", 5000);
            assertEquals(1, login.getInt("code"));
            // The login's calls are the last three in AppsFlyer's log. setCustomerUserId gets the
            // new guest's account_id, followed by Login and App First Launch.
            List<String> log = af.log();
            assertEquals(List.of("setCustomerUserId " + login.getJSONObject("data").getString("account_id"), "logEvent Login {}",
                    "logEvent App First Launch {}"), log.subList(log.size() - 3, log.size()));

            // Product info is fetched, and must succeed, before the pay call is made.
            host.run("call platform getProductsInfo {}");
            assertEquals(1, host.awaitCallback("platform", "getProductsInfo", 5000).getInt("code"));
            // The price is sent as the string "4.99" and must reach Facebook as 4.99 USD, with the
            // product id and name as content fields.
            host.run("call platform pay {\"productId\":\"gems_300\",\"price\":\"4.99\",\"productName\":\"300 Gems\",\"productDesc\":\"gems\"}");
            assertEquals(1, host.awaitCallback("platform", "pay", 5000).getInt("code"));
            // On failure, the message shows the whole AppEventsLogger log.
            assertTrue(AppEventsLogger.log().toString(), AppEventsLogger.log().contains("logPurchase 4.99 USD {fb_content_id=gems_300, fb_content_type=300 Gems, fb_currency=USD, fb_num_items=1}"));
        } finally {
            // Reset before stop, so the paid mode ends even when an assertion fails.
            PlayStore.paidForTests = false;
            host.stop();
        }
    }
}
