/*
 * Connects the game's payment layer to Google Play Billing: it loads store prices into the shared
 * product list, launches purchases, verifies completed purchases with the game server and then
 * consumes them. The singleton builds one BillingClient in init, and every billing call goes
 * through execute, which reuses a live connection or opens a new one first. pay stores its order
 * in lastPaymentOrderInfo so that the purchase listener can report the result against that order.
 * Purchases that are completed but not yet consumed are picked up again by queryPurchasesAsync on
 * enterGame, onResume, a cancel or an already-owned result, and each one passes through
 * verifyOrder.
 */
package com.obterex.sdk.fpx.google;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.event_dispatch.FunEventData;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.LimitTimeUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXGameData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.platform.PlatformCallback;
import com.obterex.sdk.fpx.platform.PlatformTemplate;
import com.obterex.sdk.fpx.platform.api.PlatformApi;
import com.obterex.sdk.fpx.platform.bi.FPXTraceRisk;
import com.obterex.sdk.fpx.platform.google.pay.Version;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.pay.IFPXPay;
import com.obterex.sdk.fpx.platform.product.ProductManager;
import com.obterex.sdk.fpx.platform.view.PlatformPayErrorView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PlatformGoogle extends PlatformTemplate implements IFPXPay {
    private BillingClient billingClient;
    /**
     * Play reports prices in micros, so dividing by one million gives currency units; for example,
     * 1990000 micros becomes 1.99.
     */
    final BigDecimal bdDivisor = new BigDecimal("1000000");
    /**
     * Cache of store product details keyed by the store product ID. It is filled by
     * queryProductDetails and read by pay, reportPurchase and the cache check in queryProduct.
     * Entries are added and replaced but never removed.
     */
    private final Map<String, ProductDetails> googleProductDetails = new ConcurrentHashMap<>();
    /**
     * The order of the most recent pay call. The purchase listener reads it to build callbacks and
     * reports, so a result is always tied to the latest order, whichever purchase produced it. It
     * starts as an empty order so that reads before the first payment do not hit null.
     */
    private FpxOrderInfo lastPaymentOrderInfo = new FpxOrderInfo();
    /**
     * True only between a successful onBillingSetupFinished and the next disconnect. execute reads
     * it to decide whether it must reconnect first.
     */
    private boolean isGoogleInitSuccess;
    /**
     * Guards against verifying one purchase twice. It is keyed by the Google order ID and holds an
     * entry from the start of verifyOrder until the server answers or 2000 ms pass, whichever
     * comes first.
     */
    private final Map<String, Purchase> purchaseMap = new ConcurrentHashMap<>();

    private static PlatformGoogle mInstance = null;

    /**
     * Lazily creates the single instance. The method is synchronized so that two threads calling
     * it at once cannot each build their own instance.
     */
    public static synchronized PlatformGoogle getInstance() {
        if (mInstance == null) {
            mInstance = new PlatformGoogle();
        }
        return mInstance;
    }

    private PlatformGoogle() {
        isGoogleInitSuccess = false;
        Version.print();
    }

    @Override
    public void init() {

        // The client is built without connecting. The first billing call goes through execute,
        // which starts the connection. The listener passed here receives every purchase result
        // that launchBillingFlow produces.
        billingClient = BillingClient.newBuilder(FunSdk.getAppContext()).setListener(getPurchasesUpdatedListener())
                 .enablePendingPurchases().build();

        FunLog.d("---------- PlatformGoogle-IAP init----------");
        // Loads prices for every known product. The risk trace "payInit success" is sent only
        // after the callback fires, which also happens when the product list is empty or the
        // connection fails (the list then comes back unchanged).
        initProductList(ProductManager.getInstance().getProductList(), new ICommonCallback<List<FPXProductData>>() {
            @Override
            public void callback(List<FPXProductData> data) {
                FPXTraceRisk.getInstance().payInit("success", 0, "");
            }
        });
        FPXTraceRisk.getInstance().channel = "Google";
    }


    /**
     * Builds the single purchase-result listener. Each response code reports a payment_status
     * event through reportPurchase and passes a result code to PlatformCallback: 1 for OK, 10303
     * for a user cancel and 10300 for every other failure. The literal case values match the
     * BillingResponseCode constants named in each branch.
     */
    private PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return (billingResult, purchases) -> {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK: // 支付完毕
                    // The game is told the payment finished before server verification has run.
                    // Crediting and consuming happen later, in verifyOrder and handlePurchase.
                    PlatformCallback.getInstance().payCallback(1, "支付完毕", null, lastPaymentOrderInfo);
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            reportPurchase(purchase, 0, "OK");
                            FunLog.i("queryPurchasesAsync BillingResponseCode:" + purchase.getPurchaseState());
                            // Only PURCHASED purchases are verified. Pending purchases are
                            // reported but left alone until a later queryPurchasesAsync finds them
                            // completed.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                FunLog.i("[Google|queryPurchasesAsync] purchase data：" + purchase.getOriginalJson());
                                verifyOrder(purchase);
                            }
                        }
                    }

                    // Posts a platform_purchase event built from the stored order. Any exception
                    // here is logged so that it cannot break the listener after the game has
                    // already been notified.
                    try {
                        FunEventData eventData = new FunEventData();
                        eventData.put("productName",lastPaymentOrderInfo.getProductName());
                        eventData.put("productId",lastPaymentOrderInfo.getProductId());
                        eventData.put("currency",lastPaymentOrderInfo.getCurrency());
                        eventData.put("price",lastPaymentOrderInfo.getAmount());

                        // Start facebook payment_status report
                        eventData.put("fb_currency",lastPaymentOrderInfo.getCurrency());
                        FPXEventHandler.buildEvent()
                                .setTag("platform_purchase")
                                .putAll(eventData)
                                .post();
                        // End facebook payment_status report
                    } catch (Exception e) {
                        FunLog.e("PlatformGoogle BillingClient.BillingResponseCode.OK:" + e);
                    }
                    break;
                case -2:
                    // 说明手机设备版本不支持内购
                    reportPurchase(null, BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                            "FEATURE_NOT_SUPPORTED: " + billingResult.getDebugMessage()
                    );
                    PlatformCallback.getInstance().payCallback(10300, "GooglePlay: FEATURE_NOT_SUPPORTED RESPONSE_CODE:-2", null, lastPaymentOrderInfo);
                    break;
                case -1:
                    // 谷歌Google的内购服务连接失败
                    reportPurchase(null, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                            "SERVICE_DISCONNECTED: " + billingResult.getDebugMessage()
                    );
                    PlatformCallback.getInstance().payCallback(10300, "GooglePlay: SERVICE_DISCONNECTED RESPONSE_CODE:-1", null, lastPaymentOrderInfo);
                    break;
                // A cancel may come after the purchase actually completed, so the owned purchases
                // are queried again to verify and consume anything that is still open.
                case 1: //从GooglePlay点击回退时，查询支付结果
                    reportPurchase(null, BillingClient.BillingResponseCode.USER_CANCELED,
                            "USER_CANCELED: " + billingResult.getDebugMessage()
                    );
                    queryPurchasesAsync();
                    PlatformCallback.getInstance().payCallback(10303, "GooglePlay: DEVELOPER USER_CANCELED RESPONSE_CODE:1", null, lastPaymentOrderInfo);
                    break;
                case 2:
                    // 应用内购模块服务不可用，网络连接问题
                    reportPurchase(null, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                            "SERVICE_UNAVAILABLE: " + billingResult.getDebugMessage()
                    );
                    PlatformCallback.getInstance().payCallback(10300, "GooglePlay: SERVICE_UNAVAILABLE RESPONSE_CODE:2", null, lastPaymentOrderInfo);
                    break;
                case 3:
                    // 计费无效
                    reportPurchase(null, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                            "BILLING_UNAVAILABLE: " + billingResult.getDebugMessage()
                    );
                    PlatformCallback.getInstance().payCallback(10300, "GooglePlay: BILLING_UNAVAILABLE RESPONSE_CODE:3", null, lastPaymentOrderInfo);
                    break;
                case 4:
                    // 给定的商品已经过期或者没有商品可以购买
                    reportPurchase(null, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                            "ITEM_UNAVAILABLE: " + billingResult.getDebugMessage()
                    );
                    // Unlike most failures, ITEM_UNAVAILABLE and ITEM_NOT_OWNED also show the
                    // payment error view to the player.
                    PlatformPayErrorView.showView("GooglePlay Fail:ITEM_UNAVAILABLE[4]");
                    PlatformCallback.getInstance().payCallback(10300, "GooglePlay: ITEM_UNAVAILABLE RESPONSE_CODE:4", null, lastPaymentOrderInfo);
                    break;
                case 5:
                    // 表示参数错误，或者这个API不支持
                    reportPurchase(null, BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                            "DEVELOPER_ERROR: " + billingResult.getDebugMessage()
                    );
                    PlatformCallback.getInstance().payCallback(10300, "GooglePlay: DEVELOPER ERROR RESPONSE_CODE:5", null, lastPaymentOrderInfo);
                    break;
                // An already-owned item means an earlier purchase was never consumed. Querying
                // purchases sends it through verifyOrder and handlePurchase so that the item can
                // be bought again.
                case 7:
                    //consumeAsync 资源已被使用。
                    reportPurchase(null, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                            "ITEM_ALREADY_OWNED: " + billingResult.getDebugMessage()
                    );
                    PlatformCallback.getInstance().payCallback(10300, "GooglePlay: ITEM_ALREADY_OWNED RESPONSE_CODE:7", null, lastPaymentOrderInfo);
                    queryPurchasesAsync();
                    break;
                case 8:
                    // 用户不持有相应的商品
                    reportPurchase(null, BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
                            "ITEM_NOT_OWNED: " + billingResult.getDebugMessage()
                    );
                    PlatformPayErrorView.showView(FunResUtil.getString("fpx_pay_fail_content"));
                    PlatformCallback.getInstance().payCallback(10300, "GooglePlay: ITEM_NOT_OWNED RESPONSE_CODE:8", null, lastPaymentOrderInfo);
                    break;
                case 12:
                    // 网络错误
                    reportPurchase(null, BillingClient.BillingResponseCode.NETWORK_ERROR,
                            "NETWORK_ERROR: " + billingResult.getDebugMessage()
                    );
                    PlatformCallback.getInstance().payCallback(10300, "GooglePlay: NETWORK_ERROR RESPONSE_CODE:12", null, lastPaymentOrderInfo);
                    break;
                default:
                    reportPurchase(null, billingResult.getResponseCode(),
                            "other error: " + billingResult.getDebugMessage());
                    // Unlisted codes use Play's debug message as the error text and fall back to a
                    // generic text when that message is empty.
                    String errorMsg = TextUtils.isEmpty(billingResult.getDebugMessage()) ?
                            "GooglePlay: error" : "GooglePlay: "+ billingResult.getDebugMessage();
                    PlatformCallback.getInstance().payCallback(10300, errorMsg, null, lastPaymentOrderInfo);
                    break;
            }
        };
    }


    @Override
    public void pay(final FpxOrderInfo orderInfo) {
        // The parent pay runs first, on the calling thread. The billing flow itself is then built
        // and launched on the UI thread.
        super.pay(orderInfo);
        try {
            ThreadUtil.runOnUI(() -> {
                // The game product ID is turned into the store ID and looked up in the cache, so
                // initProductList must have loaded this product's details before pay works. A miss
                // reports code 10300 and no billing flow starts.
                ProductDetails productDetails = getProductDetails(orderInfo.getProductId());
                if (productDetails == null) {
                    PlatformPayErrorView.showView(FunResUtil.getString("fpx_pay_fail_content"));
                    PlatformCallback.getInstance().payCallback(10300, "GooglePlay：getProductDetails not found，plz check google player account", null);
                    reportFail("payment", orderInfo, "GooglePlay：getProductDetails not found，plz check google player account");
                    return;
                }
                String offerToken = null;
                // Only subscriptions carry offer details. For an in-app product the token stays
                // null and is not set, and for a subscription the first offer is always used.
                if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                    offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                }
                List<BillingFlowParams.ProductDetailsParams> mBillingFlowParamsList = new ArrayList<>();
                BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);

                if (!TextUtils.isEmpty(offerToken)) {
                    builder.setOfferToken(offerToken);
                }
                mBillingFlowParamsList.add(builder.build());

                BillingFlowParams mBillingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(mBillingFlowParamsList)
                        .setObfuscatedAccountId(FPXData.getInstance().getUserData().accountId)
                        .setObfuscatedProfileId(orderInfo.orderId)
                        .build();
                // The order is stored right before launching, so the listener that fires for this
                // flow reports against this order.
                lastPaymentOrderInfo = orderInfo;
                billingClient.launchBillingFlow(FunSdk.getActivity(), mBillingFlowParams);
            });
        } catch (Throwable e) {
            // Failures thrown while scheduling the flow are reported with code 10301, which keeps
            // them apart from the 10300 store failures.
            PlatformCallback.getInstance().payCallback(10301, "pay fail(create order fail throwable)", null);
            reportFail("order_status",orderInfo,"pay fail(create order fail)" + e.getMessage());
        }
    }

    @Override
    public void initProductList(final List<FPXProductData> list, ICommonCallback<List<FPXProductData>> callback) {
        // Queries store details and then writes currency and prices into the given FPXProductData
        // objects in place. The callback receives the same list that was passed in.
        ThreadUtil.runOnUI(() -> queryProduct(list, it -> {
            // Indexes the game products by store ID so each returned detail can find its product.
            // If two products share a store ID, the later one in the list wins.
            Map<String, FPXProductData> map = new HashMap<>();
            for (FPXProductData el : list) {
                map.put(el.getOutProductId(), el);
            }

            for (ProductDetails el : it) {
                FPXProductData fpxProductData = map.get(el.getProductId());
                if (fpxProductData != null) {
                    if (BillingClient.ProductType.INAPP.equals(el.getProductType())) {
                        ProductDetails.OneTimePurchaseOfferDetails productOfferDetails = el.getOneTimePurchaseOfferDetails();
                        if (productOfferDetails != null) {
                            // Rounds to two decimal places with HALF_UP, and movePointRight(2)
                            // turns the result into minor units. For example, 1990000 micros gives
                            // an amount of "1.99" and 199 in amountFen.
                            final BigDecimal price = new BigDecimal(productOfferDetails.getPriceAmountMicros()).divide(bdDivisor, 2, RoundingMode.HALF_UP);
                            fpxProductData.setCurrency(productOfferDetails.getPriceCurrencyCode());
                            fpxProductData.setAmount(price.toPlainString());
                            fpxProductData.setAmountFen(price.movePointRight(2).longValue());
                            fpxProductData.setPrice(productOfferDetails.getFormattedPrice());
                        }
                    } else {
                        // For subscriptions, the price comes from the first pricing phase of the
                        // first offer. A product with no offers or no phases keeps its existing
                        // price fields.
                        ProductDetails.PricingPhase pricingPhase = getSubPricingPhase(el);
                        if (pricingPhase != null) {
                            final BigDecimal price = new BigDecimal(pricingPhase.getPriceAmountMicros()).divide(bdDivisor, 2, RoundingMode.HALF_UP);

                            fpxProductData.setCurrency(pricingPhase.getPriceCurrencyCode());
                            fpxProductData.setAmount(price.toPlainString());
                            fpxProductData.setAmountFen(price.movePointRight(2).longValue());
                            fpxProductData.setPrice(pricingPhase.getFormattedPrice());
                        }
                    }
                    FunLog.d("[ProductManager] update:" + fpxProductData.getOutProductId());
                    FunLog.d("[ProductManager] update amount:" + fpxProductData.getAmount());
                    FunLog.d("[ProductManager] update amountFen:" + fpxProductData.getAmountFen());
                    FunLog.d("[ProductManager] update currency:" + fpxProductData.getCurrency());
                    FunLog.d("[ProductManager] update price:" + fpxProductData.getPrice());
                }
            }

            if (callback != null) {
                callback.callback(list);
            }
        }));
    }

    /**
     * Splits the requested IDs into in-app and subscription queries, skipping empty IDs. If every
     * ID is already cached, it answers from the cache, which returns all cached details and not
     * just the requested ones. If even one ID is missing, it queries all of them again.
     */
    private void queryProduct(List<FPXProductData> itemIds, ICommonCallback<List<ProductDetails>> callback) {
        if (itemIds.isEmpty()) {
            callback.callback(new ArrayList<>());
            return;
        }

        List<QueryProductDetailsParams.Product> inAppProductIdList = new ArrayList<>();
        List<QueryProductDetailsParams.Product> subsProductIdList = new ArrayList<>();
        boolean needQuery = false;
        QueryProductDetailsParams.Product.Builder builder;
        for (FPXProductData item : itemIds) {
            String productId = item.getOutProductId();
            if (TextUtils.isEmpty(productId)) {
                continue;
            }
            if (!needQuery && !googleProductDetails.containsKey(productId)) {
                needQuery = true;
            }
            if (item.isSub()) {
                builder = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS);
                subsProductIdList.add(builder.build());
            } else {
                builder = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP);
                inAppProductIdList.add(builder.build());
            }
        }

        if (!needQuery) {
            callback.callback(new ArrayList<>(googleProductDetails.values()));
            return;
        }

        // Runs the in-app query first and the subscription query inside its callback, so the two
        // never overlap. The merged result is delivered on the UI thread.
        queryProductDetails(inAppProductIdList, inAppResult -> queryProductDetails(subsProductIdList, subsResult -> ThreadUtil.runOnUI(() -> {
            List<ProductDetails> result = new ArrayList<>(inAppResult);
            result.addAll(subsResult);
            callback.callback(result);
        })));
    }

    /**
     * An empty or null list returns an empty result at once without touching the connection. When
     * the connection fails, the error runnable also delivers an empty list, so the caller always
     * gets a callback whenever a connection attempt reports a result.
     */
    private void queryProductDetails(List<QueryProductDetailsParams.Product> itemIds, ICommonCallback<List<ProductDetails>> callback) {
        if (itemIds == null || itemIds.isEmpty()) {
            callback.callback(new ArrayList<>());
            return;
        }

        QueryProductDetailsParams mQueryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(itemIds)
                .build();

        execute(() -> billingClient.queryProductDetailsAsync(mQueryProductDetailsParams, (billingResult, mProductDetailsList) -> {
            FunLog.d("[queryProductDetailsAsync result] ：" + billingResult.getResponseCode());
            FunLog.d("[queryProductDetailsAsync productDetailsList size] ：" + mProductDetailsList.size());
            for (ProductDetails productDetails : mProductDetailsList) {
                // Every returned detail is stored in the cache, so later pay calls and cache
                // checks can use it.
                googleProductDetails.put(productDetails.getProductId(), productDetails);
            }
            callback.callback(mProductDetailsList);
        }), () -> callback.callback(new ArrayList<>()));
    }

    /**
     * Sends the purchase JSON and its signature to the server. On a server result code of 1 the
     * purchase is consumed; any other code only sends a risk trace. Purchases without account
     * identifiers are logged and skipped.
     */
    private void verifyOrder(final Purchase purchase) {
        if (purchaseMap.containsKey(purchase.getOrderId())) {
            FunLog.w("PlatformGoogle-IAP already verifyOrder bill id:" + purchase.getOrderId());
            return;
        }
        purchaseMap.put(purchase.getOrderId(), purchase);
        // The entry removes itself after 2000 ms even if the server never answers, so a later
        // purchase query can retry the same purchase.
        ThreadUtil.runOnUI(() -> purchaseMap.remove(purchase.getOrderId()), 2000L);
        try {
            FunLog.e("PlatformGoogle-IAP verifyOrder");
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null) {

                final JSONObject object = new JSONObject();
                FunJson.put(object, "purchase_data", purchase.getOriginalJson());
                FunJson.put(object, "data_signature", purchase.getSignature());

                // Recovers the game order ID set in pay: the profile ID when it is present,
                // otherwise the account ID.
                String orderId = parseOrderId(accountIdentifiers);
                // Only the first product of the purchase is used for pricing. If the store ID is
                // not known, the order is sent with amount "0", currency "0" and an empty product
                // ID.
                FPXProductData productData = ProductManager.getInstance().getFPXProductByOutId(purchase.getProducts().get(0));
                FpxOrderInfo orderInfo = new FpxOrderInfo();
                orderInfo.setOrderId(orderId);
                if (productData != null) {
                    orderInfo.setAmount(productData.getAmount());
                    orderInfo.setCurrency(productData.getCurrency());
                    orderInfo.setProductId(productData.getProductId());
                } else {
                    orderInfo.setAmount("0");
                    orderInfo.setCurrency("0");
                    orderInfo.setProductId("");
                }

                PlatformApi.verifyOrder(orderInfo, object.toString(), result -> {
                    purchaseMap.remove(purchase.getOrderId());
                    if (result.code == 1) {
                        handlePurchase(purchase);
                    } else {
                        FPXTraceRisk.getInstance().payEnd("fail", result.code, result.msg, null);
                    }
                });
            } else {
                FunLog.e("PlatformGoogle-IAP verifyOrder fail: accountIdentifiers == null");
            }
        } catch (Throwable e) {
            FunLog.e("PlatformGoogle-IAP verifyOrder fail:", e);
        }
    }

    /**
     * Consumes the purchase so Play stops reporting it as owned and the item can be bought again.
     * This runs only after the server has accepted the purchase. The result is sent to the risk
     * trace with an empty order info. If the client was never built, nothing happens.
     */
    private void handlePurchase(final Purchase purchase) {
        execute(() -> {
            if (billingClient == null) {
                return;
            }
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            ConsumeResponseListener consumeResponseListener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    FunLog.w("[FPGooglePayHelper] ********** consumePurchase success **********");
                    FPXTraceRisk.getInstance().payConsume("success", 0, "", new FpxOrderInfo());
                    FPXTraceRisk.getInstance().payEnd("success", 0, "", new FpxOrderInfo());
                } else {
                    FPXTraceRisk.getInstance().payConsume("fail", billingResult.getResponseCode(), billingResult.getDebugMessage(), new FpxOrderInfo());
                    FPXTraceRisk.getInstance().payEnd("fail", billingResult.getResponseCode(), billingResult.getDebugMessage(), new FpxOrderInfo());
                    FunLog.w("[FPGooglePayHelper|consumePurchase] consume failed: {0}", billingResult.getResponseCode());
                }
            };
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        });
    }

    /**
     * Finds in-app purchases that are still owned and sends each PURCHASED one to verifyOrder.
     * Subscriptions are not queried here. The work is handed to ThreadUtil.exec, and the query
     * runs once execute has a connection.
     */
    private void queryPurchasesAsync() {
        if (billingClient == null) {
            FunLog.i("[Google|queryPurchasesAsync billingClient == null]");
            return;
        }
        ThreadUtil.exec(() -> execute(() -> billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, list) -> {
                    FunLog.i("[Google|queryPurchasesAsync] success");
                    // On a non-OK result, the list is ignored and nothing is verified.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : list) {
                            FunLog.i("queryPurchasesAsync BillingResponseCode:" + purchase.getPurchaseState());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                FunLog.i("[Google|queryPurchasesAsync] purchase data：" + purchase.getOriginalJson());
                                verifyOrder(purchase);
                            }
                        }
                    }
                }
        )));

    }

    @Override
    public void enterGame(FPXGameData data) {
        super.enterGame(data);
        FunLog.i("[Google|enterGame]");
        // Entering the game recovers any purchase that was paid but not yet verified and consumed,
        // for example one left open by a crash after payment.
        queryPurchasesAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the billing connection. The client object is kept.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void attachBaseContext(Context context, String extra) {
        FunLog.i("PlatformGoogle attachBaseContext.OK:");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The limiter is keyed by this class name with the values 1000 ms and 1. When it reports
        // the call as not legal, this resume skips the purchase query, which stops frequent
        // resumes from querying again and again.
        if (! LimitTimeUtil.getLimitTime(PlatformGoogle.this.getClass().getName(),1000L,1).isLegal()) {
            FunLog.i("[Google|queryPurchasesAsync limitTime]");
            return;
        }
        queryPurchasesAsync();
    }

    /**
     * Runs the task at once when already connected; otherwise it connects and runs the task only
     * after setup succeeds. The error runnable lets callers such as queryProductDetails recover
     * when the connection fails.
     */
    private void execute(final Runnable successRunnable, final Runnable errorRunnable) {
        if (isGoogleInitSuccess) {
            successRunnable.run();
        } else {
            connect(successRunnable, errorRunnable);
        }
    }
    /**
     * Same as the two-argument form, but nothing runs if the connection fails, so the task is
     * simply dropped.
     */
    private void execute(final Runnable successRunnable) {
        if (isGoogleInitSuccess) {
            successRunnable.run();
        } else {
            connect(successRunnable, null);
        }
    }


    /**
     * Starts a new connection on each call. A success marks the client as connected and runs the
     * task; a failed setup or a disconnect runs the error task. If the client has not been built
     * yet, neither task runs.
     */
    private void connect(final Runnable runnable, final Runnable errRunnable) {
        if (billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult != null) {
                        FunLog.d("[PlatformGoogle-IAP init|onBillingSetupFinished] code:" + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            isGoogleInitSuccess = true;
                            if (runnable != null) {
                                runnable.run();
                                return;
                            }
                        }
                    }
                    if (errRunnable != null) {
                        errRunnable.run();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Clearing the flag makes the next execute reconnect before it issues any
                    // billing call.
                    isGoogleInitSuccess = false;
                    FunLog.d("[PlatformGoogle-IAP init|onBillingServiceDisconnected]");
                    if (errRunnable != null) {
                        errRunnable.run();
                    }
                }
            });
        }
    }


    /**
     * Maps a game product ID to its cached store details through ProductManager. Returns null if
     * the ID is empty, the product is unknown, it has no store ID, or its details have not been
     * loaded yet.
     */
    private ProductDetails getProductDetails(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            FPXProductData itemData = ProductManager.getInstance().getFPXProduct(productId);
            if (itemData != null && !TextUtils.isEmpty(itemData.getOutProductId())) {
                return googleProductDetails.get(itemData.getOutProductId());
            }
        }
        return null;
    }

    /**
     * Sends a failure event under the given event type. The transaction ID is empty because no
     * store order exists, and the status is the string "2". Any error while building or sending it
     * is logged so the payment path can carry on.
     */
    private void reportFail(String eventType, FpxOrderInfo orderInfo, String failMessage) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("order_id", orderInfo.getOrderId());
            map.put("transaction_id", "");
            map.put("iap_product_name", orderInfo.getProductName());
            map.put("base_price", orderInfo.getAmount());
            map.put("currency", orderInfo.getCurrency());
            map.put("price", orderInfo.getAmount());
            map.put("status", "2");
            map.put("reason", failMessage);
            FPXLogAgent.getInstance().traceEvent(eventType, "core", map);
        } catch (Throwable e) {
            FunLog.e("reportGetOrderFail", e);
        }
    }

    /**
     * Builds a payment_status event. Without a purchase it is a failure (status 2) described by
     * the stored last order, with the response code and message as the reason. With a purchase it
     * is a success (status 1) that uses the game order ID and the Google order ID as the
     * transaction ID.
     */
    private void reportPurchase(Purchase purchase, int code, String msg) {
        Map<String, Object> report = new HashMap<>();
        if (purchase == null) {
            FpxOrderInfo fpxOrderInfo = lastPaymentOrderInfo;
            FPXProductData fPXProductData = ProductManager.getInstance().getFPXProduct(fpxOrderInfo.productId);
            report.put("order_id", fpxOrderInfo.getOrderId());
            report.put("transaction_id", "");
            report.put("iap_product_name", fpxOrderInfo.getProductName());
            report.put("base_price", fPXProductData.getAmount());
            report.put("currency", fpxOrderInfo.getCurrency());
            report.put("price", fpxOrderInfo.getAmount());
            report.put("status", 2);
            report.put("reason", code + " | " + msg);
        } else {
            report.put("order_id", parseOrderId(purchase.getAccountIdentifiers()));
            report.put("transaction_id", purchase.getOrderId());
            FPXProductData productData = ProductManager.getInstance().getFPXProductByOutId(purchase.getProducts().get(0));
            // When the purchased store ID matches no game product, only the order and transaction
            // IDs are reported. The product name is empty when no cached details are found.
            if (productData != null) {
                ProductDetails details = googleProductDetails.get(productData.getProductId());
                report.put("iap_product_name", details == null ? "" : details.getName());
                report.put("base_price", productData.getAmount());
                report.put("currency", productData.getCurrency());
                report.put("price", productData.getAmount());
                report.put("status", 1);
                report.put("reason", "ok");
            }
        }
        FPXLogAgent.getInstance().traceEvent("payment_status", "core", report);
    }


    /**
     * Returns the first pricing phase of the first subscription offer. Returns null if the details
     * are null or have no offers or phases, which lets the caller keep its old price.
     */
    private ProductDetails.PricingPhase getSubPricingPhase(ProductDetails productDetails) {
        if (productDetails == null
                || productDetails.getSubscriptionOfferDetails() == null
                || productDetails.getSubscriptionOfferDetails().isEmpty()
                || productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty()) {
            return null;
        }

        return productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
    }

    /**
     * The profile ID carries the order ID that pay set. The account ID is the fallback when the
     * profile ID is empty, and null identifiers give an empty string.
     */
    private String parseOrderId(AccountIdentifiers accountIdentifiers) {
        if (accountIdentifiers == null) {
            return "";
        }
        return TextUtils.isEmpty(accountIdentifiers.getObfuscatedProfileId()) ? accountIdentifiers.getObfuscatedAccountId() : accountIdentifiers.getObfuscatedProfileId();
    }

    @Override
    public String getPlatformName() {
        return "google";
    }

    @Override
    public String getPlatformVersion() {
        return "3.6.0";
    }
}
