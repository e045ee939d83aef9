package com.obterex.sdk.fpx.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * Job 3: on a device in the EU, AppsFlyer starts with GDPR consent and its id reaches the tracking
 * properties; a (new guest's) login logs Login and App First Launch to AppsFlyer, and the platform's
 * purchase event (posted here as the Google billing plugin posts it; that plugin is not in the
 * build yet) logs the purchase to Facebook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class, qualifiers = "de-rDE")
public class AdvertAttributionTest {

    @Test
    public void appsflyerStartsWithGdprConsentAndFollowsLoginAndPurchase() throws Exception {
        Host host = Host.start();
        try {
            host.tap("Agree and continue");
            host.idle(300);
            AppsFlyerLib af = AppsFlyerLib.getInstance();
            assertEquals(List.of("setConsentData GDPR user (data usage true, ads personalization true)", "init fpxDemoAfDevKey", "start"),
                    af.log().subList(0, 3));
            JSONObject info = new JSONObject(FPX.callString("tracking", "getTrackingInfo", Collections.emptyMap()));
            assertEquals(af.getAppsFlyerUID(null), info.getJSONObject("properties").getString("appsflyer_id"));

            host.run("call platform login {\"type\":\"guest\"}");
            JSONObject login = host.awaitCallback("platform", "login", 5000);
            assertEquals(1, login.getInt("code"));
            List<String> log = af.log();
            assertEquals(List.of("setCustomerUserId " + login.getJSONObject("data").getString("account_id"), "logEvent Login {}",
                    "logEvent App First Launch {}"), log.subList(log.size() - 3, log.size()));

            FPXProductData gems = new FPXProductData();
            gems.setProductId("p1");
            gems.setCurrency("EUR");
            gems.setAmount("4.99");
            FPXData.getInstance().setProductList(List.of(gems));
            FPXEventHandler.buildEvent().setTag("platform_purchase").put("productId", "p1").put("productName", "Gems").post();
            assertTrue(AppEventsLogger.log().contains("logPurchase 4.99 EUR {fb_content_id=p1, fb_content_type=Gems, fb_currency=EUR, fb_num_items=1}"));
        } finally {
            host.stop();
        }
    }
}
