// Stand-in for the Google Play store behind the billing client (com.android.billingclient.api):
// a small catalogue of in-app products with their store prices, and the purchases the user holds.
// Every billing flow ends as cancelled by the user and no purchase is held. Only test code
// (src/test) sets paidForTests; then a flow ends in a purchase that is held until it is consumed.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayStore {

    /** Set from test code only: a billing flow ends paid instead of USER_CANCELED. */
    public static volatile boolean paidForTests;

    /** The store's in-app products (ids as set up in the store) and their prices. */
    private static final List<ProductDetails> CATALOGUE = Arrays.asList(
            inApp("com.obterex.demo.gems60", "60 Gems", 990_000L, "$0.99"),
            inApp("com.obterex.demo.gems300", "300 Gems", 4_990_000L, "$4.99"),
            inApp("com.obterex.demo.gems980", "980 Gems", 14_990_000L, "$14.99"));

    private static final List<Purchase> OWNED = new ArrayList<>();
    private static final AtomicInteger ORDERS = new AtomicInteger(10000);

    private PlayStore() {
    }

    private static ProductDetails inApp(String id, String name, long micros, String formatted) {
        return new ProductDetails(id, BillingClient.ProductType.INAPP, name,
                new ProductDetails.OneTimePurchaseOfferDetails(micros, "USD", formatted), null);
    }

    static ProductDetails find(String productId, String productType) {
        for (ProductDetails details : CATALOGUE) {
            if (details.getProductId().equals(productId) && details.getProductType().equals(productType)) {
                return details;
            }
        }
        return null;
    }

    /** One billing flow; a paid one adds its purchase to out and holds it. */
    static synchronized BillingResult buy(String packageName, BillingFlowParams params, List<Purchase> out) throws Exception {
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return new BillingResult(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "No product details given");
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        if (!paidForTests) {
            return new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled");
        }
        for (Purchase held : OWNED) {
            if (held.getProducts().contains(details.getProductId())) {
                return new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
            }
        }
        JSONObject json = new JSONObject()
                .put("orderId", "GPA.3300-0000-0000-" + ORDERS.incrementAndGet())
                .put("packageName", packageName)
                .put("productId", details.getProductId())
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("quantity", 1)
                .put("acknowledged", false);
        if (params.obfuscatedAccountId != null) {
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
        }
        if (params.obfuscatedProfileId != null) {
            json.put("obfuscatedProfileId", params.obfuscatedProfileId);
        }
        // The stand-in store holds no store signing key, so its purchases carry no signature.
        Purchase purchase = new Purchase(json.toString(), "");
        OWNED.add(purchase);
        out.add(purchase);
        return new BillingResult(BillingClient.BillingResponseCode.OK, "");
    }

    static synchronized boolean consume(String purchaseToken) {
        for (Purchase held : OWNED) {
            if (held.getPurchaseToken().equals(purchaseToken)) {
                OWNED.remove(held);
                return true;
            }
        }
        return false;
    }

    /** The purchases held and not yet consumed (every product here is in-app). */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(OWNED);
    }
}
