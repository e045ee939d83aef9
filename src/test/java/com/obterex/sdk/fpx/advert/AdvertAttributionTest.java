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
import com.obterex.sdk.fpx.core.data.FPXUserData;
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
 * properties; the platform's login and purchase events (posted here as the platform module posts
 * them) log Login / App First Launch to AppsFlyer and the purchase to Facebook.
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

            FPXUserData user = new FPXUserData();
            user.accountId = "acc1";
            user.isNew = true;
            FPXData.getInstance().updateUserData(user);
            FPXEventHandler.buildEvent().setTag("platform_login").post();
            List<String> log = af.log();
            assertEquals(List.of("setCustomerUserId acc1", "logEvent Login {}", "logEvent App First Launch {}"), log.subList(log.size() - 3, log.size()));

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
