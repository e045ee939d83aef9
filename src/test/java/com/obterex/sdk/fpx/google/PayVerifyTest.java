/*
 * Runs two purchases through a held-then-verified cycle, checking that a purchase stays owned in
 * PlayStore until sdk_notify answers 1. With stub.payment set to notify_down, the notify fails
 * with 503 and the purchase stays owned. After the property is cleared, calling enterGame (first
 * purchase) or pausing and resuming the activity (second purchase) sends the notify again, and the
 * purchase is consumed. PlayStore.paidForTests and the property are static state shared by the
 * process, so both are reset in finally.
 */
package com.obterex.sdk.fpx.google;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.PlayStore;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Behind the gate (the store stand-in switched to paid here only): a purchase goes to
 * sdk_notify with its receipt and is consumed only after the server's code 1; while the server
 * is down it stays held and is verified again on enterGame and on onResume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PayVerifyTest {

    /**
     * The server's status comes after the arrow, so NOTIFY + "503" counts failed verifications and
     * NOTIFY + "1" counts successful ones.
     */
    private static final String NOTIFY = "[payment] /api/fpx_payment/sdk_notify -> ";

    @Test
    public void verifiedThenConsumed() throws Exception {
        // Set before the host starts so the purchase completes as paid.
        PlayStore.paidForTests = true;
        Host host = PayRun.start();
        try {
            PayRun.guestLogin(host);
            PayRun.products(host);

            System.setProperty("stub.payment", "notify_down");
            host.run("call platform pay {\"productId\":\"gems_60\",\"price\":\"0.99\",\"productName\":\"60 Gems\",\"productDesc\":\"gems\"}");
            assertEquals(1, PayRun.callback(host, "pay", 1).getInt("code"));
            // awaitLog waits until this line count reaches n. The 300 ms idle then leaves time for
            // a consume that must not happen.
            PayRun.awaitLog(host, NOTIFY + "503", 1);
            host.idle(300);
            assertEquals("not verified: still held", 1, PlayStore.ownedPurchases().size());

            System.clearProperty("stub.payment");
            host.run("call platform enterGame {\"roleId\":\"r1\",\"serverId\":\"s1\"}");
            PayRun.awaitLog(host, NOTIFY + "1", 1);
            PayRun.await(host, () -> PlayStore.ownedPurchases().isEmpty(), "consumed after code 1");
            // Exactly one delivery line for gems_60, so the retried notify delivered the order
            // only once.
            assertEquals("the server delivered the order", 1, host.server.log().stream().filter(l -> l.contains(" paid: gems_60 ")).count());

            System.setProperty("stub.payment", "notify_down");
            host.run("call platform pay {\"productId\":\"gems_300\",\"price\":\"4.99\",\"productName\":\"300 Gems\",\"productDesc\":\"gems\"}");
            assertEquals(1, PayRun.callback(host, "pay", 2).getInt("code"));
            PayRun.awaitLog(host, NOTIFY + "503", 2);
            // A longer idle than before, to show the held purchase is not consumed while nothing
            // triggers a new verification.
            host.idle(1200);
            assertEquals(1, PlayStore.ownedPurchases().size());

            System.clearProperty("stub.payment");
            // With the server back, the resume alone must resend the notify, bringing the code-1
            // line count to 2.
            host.controller.pause().resume();
            PayRun.awaitLog(host, NOTIFY + "1", 2);
            PayRun.await(host, () -> PlayStore.ownedPurchases().isEmpty(), "consumed after code 1 on resume");
        } finally {
            System.clearProperty("stub.payment");
            PlayStore.paidForTests = false;
            host.stop();
        }
    }
}
