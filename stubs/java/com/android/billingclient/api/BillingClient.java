// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api): connects at
// once and answers on the main thread from the stand-in store (PlayStore), which answers every
// billing flow as cancelled by the user.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Here the connection succeeds at once and always reports OK on the main looper, and
     * onBillingServiceDisconnected is never called. Play Billing instead binds to the store
     * service asynchronously, and that binding can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    /** The flow's outcome goes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result;
        List<Purchase> purchases = new ArrayList<>();
        if (!connected) {
            result = disconnected();
        } else {
            try {
                result = PlayStore.buy(context.getPackageName(), params, purchases);
            } catch (Exception e) {
                result = new BillingResult(BillingResponseCode.ERROR, String.valueOf(e));
            }
        }
        final BillingResult outcome = result;
        main.post(() -> listener.onPurchasesUpdated(outcome, purchases.isEmpty() ? null : purchases));
        return outcome.getResponseCode() == BillingResponseCode.OK || outcome.getResponseCode() == BillingResponseCode.USER_CANCELED
                ? new BillingResult(BillingResponseCode.OK, "") : outcome;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        BillingResult result;
        if (!connected) {
            result = disconnected();
        } else if (PlayStore.consume(params.purchaseToken)) {
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user");
        }
        main.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> held = new ArrayList<>();
        BillingResult result = connected ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
        // A SUBS query here always answers an empty list, because this store holds only in-app
        // purchases.
        if (connected && ProductType.INAPP.equals(params.productType)) {
            held.addAll(PlayStore.ownedPurchases());
        }
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result, held));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        BillingResult result = connected ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
        if (connected) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = PlayStore.find(product.productId, product.productType);
                if (details != null) {
                    found.add(details);
                }
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result, found));
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without any check here, while Play Billing's builder throws
         * IllegalArgumentException when no purchases-updated listener was set.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
