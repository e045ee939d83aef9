/*
 * Checks the cancelled purchase path. After a guest login and a product query, pay creates one
 * order and the billing flow ends without payment. The game then gets a single pay callback with
 * code 10303, and no notify request or owned purchase follows. PayRun prepares the host and counts
 * the network log lines.
 */
package com.obterex.sdk.fpx.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Pay creates an order, the billing flow ends unpaid (the user cancelled): 10303 reaches
 * the game and no receipt is sent or consumed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PayCancelledTest {

    @Test
    public void cancelledPurchaseAnswers10303() throws Exception {
        Host host = PayRun.start();
        try {
            PayRun.guestLogin(host);
            PayRun.products(host);
            host.run("call platform pay {\"productId\":\"gems_60\",\"price\":\"0.99\",\"productName\":\"60 Gems\","
                    + "\"productDesc\":\"A pile of gems\",\"callbackUrl\":\"http://127.0.0.1/game/notify\"}");
            assertEquals(10303, PayRun.callback(host, "pay", 1).getInt("code"));
            // Exactly one create_order request, which succeeded, comes before the cancellation.
            assertEquals(1, PayRun.count(host, "[payment] /api/fpx_payment/create_order -> 1"));
            // The extra 500 ms gives any late second callback or notify request time to appear
            // before the counts are checked.
            host.idle(500);
            assertEquals(1, host.callbacks().stream().filter(l -> l.startsWith("platform pay ")).count());
            // No sdk_notify request means no receipt went to the server, and the empty owned list
            // means the store holds no purchase.
            assertEquals(0, PayRun.count(host, "[payment] /api/fpx_payment/sdk_notify"));
            assertTrue(PlayStore.ownedPurchases().isEmpty());
        } finally {
            host.stop();
        }
    }
}
