package com.obterex.sdk.fpx.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * For an app that is not global, the advert module starts the ad strategy at init against
 * the ad_strategy server the game hands FPX.init, and applies its rules: the game's own
 * ad_payment, held back from the start of the strategy, passes again once the rules say the
 * strategy does not report payments; the strategy's purchase reaches the plugins as ad_payment,
 * price in units. The example app is global, so the test marks it not global before FPX.init, as
 * BaseWrapperManager does at attach for an app_id with ".cn.". Once the rules' callback_days have
 * passed since the first report, the plugins hear nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class AdStrategyTest {

    @Test
    public void strategyRulesDecideTheGamesPaymentAndTheServersPurchaseIsReported() throws Exception {
        FunLanguageUtils.setAPPGlobal(false);
        Host host = Host.start();
        try {
            post(host.server.url("ad_strategy/admin/rules"), "{\"pay_use_strategy\":false,\"callback_days\":7}");
            post(host.server.url("ad_strategy/admin/purchase"), "{\"iap_product_name\":\"Gems\",\"iap_product_id\":\"p1\",\"currency\":\"USD\",\"price\":1999}");
            host.tap("Agree and continue");
            host.idle(500);
            assertTrue(host.server.log().stream().anyMatch(l -> l.startsWith("[ad_strategy] rules for {\"app_id\":\"fpx_demo_app\"")));

            host.run("call advert track {\"event_id\":\"ad_payment\",\"price\":5}");
            assertEquals(List.of("logEvent purchase {currency=USD, price=19, productId=p1, productName=Gems}",
                            "logEvent purchase {event_id=ad_payment, price=5}"),
                    FirebaseAnalytics.getInstance(null).log().stream().filter(l -> l.startsWith("logEvent")).collect(Collectors.toList()));

            FunSPref.putLong(RuntimeEnvironment.getApplication(), "ad_strategy_time", System.currentTimeMillis() / 1000 - 8 * 86400L);
            host.run("call advert track {\"event_id\":\"ad_login\"}");
            assertEquals(2, FirebaseAnalytics.getInstance(null).log().stream().filter(l -> l.startsWith("logEvent")).count());
        } finally {
            host.stop();
        }
    }

    private static void post(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
    }
}
