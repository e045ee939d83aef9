package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the FPX payment server (servers.payment): the game's product list, orders created
 * for a logged-in account, and the check of a store receipt against the order it names. Success
 * is code 1. The system property stub.payment (comma list, read on each request) turns on server
 * rules: "empty" (no products on sale), "limit" (the account's recharge limit is reached: 4007),
 * "notify_down" (sdk_notify gets HTTP 503).
 */
public class PaymentService extends EncryptedJsonService {

    /** One product on sale: the game's id, the store's id, the price. */
    static final class Product {
        final String productId;
        final String storeId;
        final String amount;
        final long amountFen;

        Product(String productId, String storeId, String amount, long amountFen) {
            this.productId = productId;
            this.storeId = storeId;
            this.amount = amount;
            this.amountFen = amountFen;
        }
    }

    /** One order: who, what, and the store purchase that paid it. */
    static final class Order {
        final String orderId;
        final String accountId;
        final Product product;
        String purchaseToken;

        Order(String orderId, String accountId, Product product) {
            this.orderId = orderId;
            this.accountId = accountId;
            this.product = product;
        }
    }

    /** vip_pass is on sale here but not set up in the store. */
    private static final List<Product> CATALOGUE = Arrays.asList(
            new Product("gems_60", "com.obterex.demo.gems60", "0.99", 99),
            new Product("gems_300", "com.obterex.demo.gems300", "4.99", 499),
            new Product("gems_980", "com.obterex.demo.gems980", "14.99", 1499),
            new Product("vip_pass", "com.obterex.demo.vippass", "9.99", 999));
    private static final String CURRENCY = "USD";

    private final Map<String, Order> orders = new HashMap<>();
    private final String secret;
    private long nextOrder = 1;

    public PaymentService(StubServer server) {
        super(server, "payment", server.appConfig().optString("api_key"), "1234567890abcdef",
                server.appConfig().optString("app_secret"), server.appConfig().optString("app_id"));
        this.secret = server.appConfig().optString("app_secret");
    }

    private static boolean mode(String name) {
        return Arrays.asList(System.getProperty("stub.payment", "").split(",")).contains(name);
    }

    @Override
    synchronized JSONObject answer(String path, JSONObject req, HttpExchange ex) throws Exception {
        if (req == null) {
            return reply(404, "unknown api " + path, null);
        }
        switch (path) {
            case "/api/fpx_payment/product_list": {
                JSONArray list = new JSONArray();
                if (!mode("empty")) {
                    for (Product p : CATALOGUE) {
                        list.put(new JSONObject().put("product_id", p.productId).put("channel_product_id", p.storeId)
                                .put("amount", p.amount).put("amount_fen", p.amountFen).put("currency", CURRENCY)
                                .put("price", p.amount + " " + CURRENCY));
                    }
                }
                return reply(1, "ok", new JSONObject().put("product_list", list));
            }
            case "/api/fpx_payment/create_order": {
                String accountId = req.optString("account_id");
                if (accountId.isEmpty() || req.optString("session_key").isEmpty()) {
                    return reply(110002, "Please log in first", null);
                }
                Product product = product(req.optString("product_id"));
                if (product == null) {
                    return reply(4004, "Unknown product", null);
                }
                if (mode("limit")) {
                    return reply(4007, "You have reached this month's recharge limit", null);
                }
                Order order = new Order(String.format("FPX%d%06d", System.currentTimeMillis() / 1000, nextOrder++), accountId, product);
                orders.put(order.orderId, order);
                String notifyUrl = new JSONObject(req.optString("extra_config", "{}")).optString("notify_url");
                server.print("[payment] order " + order.orderId + ": " + product.productId + " for account " + accountId);
                return reply(1, "ok", new JSONObject().put("order_id", order.orderId).put("currency", CURRENCY)
                        .put("amount", product.amount).put("amount_fen", product.amountFen)
                        .put("channel_params", new JSONObject().put("notify_url", notifyUrl)
                                .put("sign", Wire.hmac(secret, order.orderId + product.storeId + product.amount))
                                .put("exchange_order_id", "")));
            }
            case "/api/fpx_payment/sdk_notify": {
                if (mode("notify_down")) {
                    server.print("[payment] /api/fpx_payment/sdk_notify -> 503 (down)");
                    Wire.send(ex, 503, "text/plain", "service unavailable".getBytes());
                    return null;
                }
                Order order = orders.get(req.optString("order_id"));
                if (order == null || !order.accountId.equals(req.optString("account_id"))) {
                    return reply(4011, "No such order for this account", null);
                }
                JSONObject receipt = new JSONObject(req.optString("receipt_data", "{}"));
                JSONObject purchase = new JSONObject(receipt.optString("purchase_data", "{}"));
                if (!order.product.storeId.equals(purchase.optString("productId"))
                        || !order.product.productId.equals(req.optString("product_id"))
                        || !order.orderId.equals(purchase.optString("obfuscatedProfileId"))
                        || purchase.optInt("purchaseState", -1) != 0) {
                    return reply(4012, "The receipt does not pay this order", null);
                }
                String token = purchase.optString("purchaseToken");
                if (order.purchaseToken != null) {
                    return order.purchaseToken.equals(token) ? reply(1, "already delivered", null)
                            : reply(4013, "The order is already paid", null);
                }
                order.purchaseToken = token;
                server.print("[payment] order " + order.orderId + " paid: " + order.product.productId + " "
                        + order.product.amount + " " + CURRENCY + " (" + purchase.optString("orderId") + ")");
                return reply(1, "ok", null);
            }
            default:
                return reply(404, "unknown api " + path, null);
        }
    }

    private static Product product(String productId) {
        for (Product p : CATALOGUE) {
            if (p.productId.equals(productId)) {
                return p;
            }
        }
        return null;
    }
}
