/*
 * Drives the example game through PayRun and checks the code of each pay callback as orders are
 * refused in different ways. The callback index keeps growing across the whole test, so each pay
 * call must give its expected number of callbacks before the next step reads one. The first and
 * last attempts each give two callbacks. The stub.payment system property changes how the payment
 * server answers, and it is cleared in finally so that nothing later in the process inherits it.
 */
package com.obterex.sdk.fpx.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The refusals of pay, each under "pay": create_order failing (10301), bad or missing parameters
 * (10300), an unknown product (10302), a product the store does not sell (10300 and the pay
 * error view), the recharge limit (4007 and the pay-tips dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PayErrorsTest {

    /**
     * Name and description fields for requests that should pass the parameter checks. Appending
     * them after price keeps each request a single JSON object.
     */
    private static final String GEMS = "\"productName\":\"60 Gems\",\"productDesc\":\"A pile of gems\"";

    @Test
    public void payRefusals() throws Exception {
        Host host = PayRun.start();
        try {
            PayRun.products(host);
            // No login yet, so this one pay gives two callbacks, read as numbers 1 and 2.
            host.run("call platform pay {\"productId\":\"gems_60\",\"price\":\"0.99\"," + GEMS + "}");
            assertEquals("not logged in: no order", 10301, PayRun.callback(host, "pay", 1).getInt("code"));
            assertEquals(110002, PayRun.callback(host, "pay", 2).getInt("code"));

            PayRun.guestLogin(host);
            // After the guest login, a price that is not a number is refused.
            host.run("call platform pay {\"productId\":\"gems_60\",\"price\":\"cheap\"," + GEMS + "}");
            assertEquals(10300, PayRun.callback(host, "pay", 3).getInt("code"));
            // Same product and price, but productDesc is left out.
            host.run("call platform pay {\"productId\":\"gems_60\",\"price\":\"0.99\",\"productName\":\"60 Gems\"}");
            assertEquals(10300, PayRun.callback(host, "pay", 4).getInt("code"));
            // gems_1 is expected to be unknown to the payment server.
            host.run("call platform pay {\"productId\":\"gems_1\",\"price\":\"0.99\"," + GEMS + "}");
            assertEquals(10302, PayRun.callback(host, "pay", 5).getInt("code"));

            // ProductsInfoTest shows vip_pass is not in the store's list, so it fails here even
            // with full parameters.
            host.run("call platform pay {\"productId\":\"vip_pass\",\"price\":\"9.99\",\"productName\":\"VIP\",\"productDesc\":\"30 days\"}");
            assertEquals(10300, PayRun.callback(host, "pay", 6).getInt("code"));
            // Polls the view for up to 200 idles of 25 ms, then dismisses it so it does not cover
            // the next step.
            PayRun.await(host, () -> host.find("Payment failed") != null, "the pay error view");
            host.run("tap OK");

            // From here the server answers with the limit. As with the first attempt, one pay
            // gives two callbacks, numbers 7 and 8.
            System.setProperty("stub.payment", "limit");
            host.run("call platform pay {\"productId\":\"gems_60\",\"price\":\"0.99\"," + GEMS + "}");
            assertEquals(10301, PayRun.callback(host, "pay", 7).getInt("code"));
            assertEquals(4007, PayRun.callback(host, "pay", 8).getInt("code"));
            assertNotNull("the pay-tips dialog", host.find("You have reached this month's recharge limit"));
        } finally {
            // Cleared even on failure, because system properties outlive the test in the process.
            System.clearProperty("stub.payment");
            host.stop();
        }
    }
}
