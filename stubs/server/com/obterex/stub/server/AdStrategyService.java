package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ad strategy server (prefix "ad_strategy"), plain JSON:
 * POST /rules {app_id, package_id, sub_channel_code} answers the app's rules
 * {pay_use_strategy, callback_days} and hands over the purchases queued for it (each once);
 * the operator side sets the rules (POST /admin/rules {pay_use_strategy, callback_days}) and
 * queues attributed purchases (POST /admin/purchase {iap_product_name, iap_product_id, currency,
 * price in cents}). Until rules are set they change nothing (no payment filter, no day limit).
 */
public class AdStrategyService implements HttpHandler {

    private final StubServer server;
    private boolean payUseStrategy;
    private int callbackDays;
    private JSONArray purchases = new JSONArray();

    public AdStrategyService(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/ad_strategy".length());
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, "POST only", null);
            return;
        }
        JSONObject req;
        try {
            req = new JSONObject(new String(Wire.body(ex), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            reply(ex, 400, "body is not JSON", null);
            return;
        }
        try {
            synchronized (this) {
                switch (path) {
                    case "/rules": {
                        if (!server.appConfig().optString("app_id").equals(req.optString("app_id"))) {
                            reply(ex, 403, "unknown app_id " + req.optString("app_id"), null);
                            return;
                        }
                        JSONObject data = new JSONObject().put("pay_use_strategy", payUseStrategy)
                                .put("callback_days", callbackDays).put("events", purchases);
                        purchases = new JSONArray();
                        server.print("[ad_strategy] rules for " + req + " -> " + data);
                        reply(ex, 0, "ok", data);
                        return;
                    }
                    case "/admin/rules":
                        payUseStrategy = req.optBoolean("pay_use_strategy");
                        callbackDays = req.optInt("callback_days");
                        server.print("[ad_strategy] rules set " + req);
                        reply(ex, 0, "ok", null);
                        return;
                    case "/admin/purchase":
                        purchases.put(new JSONObject().put("event_name", "purchase").put("params", req));
                        server.print("[ad_strategy] purchase queued " + req);
                        reply(ex, 0, "ok", null);
                        return;
                    default:
                        reply(ex, 404, "no such path " + path, null);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange ex, int code, String msg, JSONObject data) throws IOException {
        JSONObject out = new JSONObject();
        try {
            out.put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        Wire.send(ex, code == 0 ? 200 : Math.max(code, 400), "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
