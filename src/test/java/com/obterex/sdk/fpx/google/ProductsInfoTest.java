/*
 * Calls getProductsInfo twice through PayRun and checks the data.products array of the answer,
 * then an empty answer. Each product is matched by product_id: gems_60 must carry the store's
 * formatted price and amounts, vip_pass keeps the server's price text, and any other product has
 * only its USD currency checked. Setting stub.payment to empty makes the second call answer code 0
 * with an empty data object, and the property is cleared in finally.
 */
package com.obterex.sdk.fpx.google;

import static org.junit.Assert.assertEquals;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * getProductsInfo gives the payment server's products with the store's prices; an empty
 * list from the server ends in code 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ProductsInfoTest {

    @Test
    public void productsWithStorePricesThenAnEmptyList() throws Exception {
        Host host = PayRun.start();
        try {
            host.run("call platform getProductsInfo {}");
            JSONObject answer = PayRun.callback(host, "getProductsInfo", 1);
            assertEquals(1, answer.getInt("code"));
            JSONArray products = answer.getJSONObject("data").getJSONArray("products");
            // The server's list has four products; a change to that list fails this count before
            // any field check.
            assertEquals(4, products.length());
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                switch (p.getString("product_id")) {
                    case "gems_60":
                        assertEquals("com.obterex.demo.gems60", p.getString("channel_product_id"));
                        // price is the store's display string, while amount is the bare number and
                        // amount_fen is expected to be 99.
                        assertEquals("$0.99", p.getString("price"));
                        assertEquals("0.99", p.getString("amount"));
                        assertEquals(99, p.getLong("amount_fen"));
                        break;
                    case "vip_pass":
                        assertEquals("not in the store: the server's price stays", "9.99 USD", p.getString("price"));
                        break;
                    default:
                        assertEquals("USD", p.getString("currency"));
                }
            }

            System.setProperty("stub.payment", "empty");
            host.run("call platform getProductsInfo {}");
            JSONObject empty = PayRun.callback(host, "getProductsInfo", 2);
            assertEquals(0, empty.getInt("code"));
            // data has no keys at all, not even an empty products array.
            assertEquals(0, empty.getJSONObject("data").length());
        } finally {
            System.clearProperty("stub.payment");
            host.stop();
        }
    }
}
