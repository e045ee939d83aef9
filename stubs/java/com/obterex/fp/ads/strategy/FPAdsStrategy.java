// Stand-in for the ad strategy library (com.obterex.fp.ads.strategy): FPAdsStrategy.
package com.obterex.fp.ads.strategy;

import android.os.Handler;
import android.os.Looper;

import com.obterex.fp.ads.strategy.bean.AdsEvent;
import com.obterex.fp.ads.strategy.bean.InitConfig;
import com.obterex.fp.ads.strategy.bean.StrategyRules;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad_strategy server for the app's rules and pending events (POST {baseUrl}/rules, plain
 * JSON) and hands both to the callback on the main thread.
 */
public final class FPAdsStrategy {

    public interface AdsEventCallback {
        void onStrategyRules(int code, String message, StrategyRules strategyRules);

        void onEvent(List<AdsEvent> events);
    }

    private FPAdsStrategy() {
    }

    public static void init(InitConfig config, AdsEventCallback callback) {
        System.out.println("[FPAdsStrategy] init " + config);
        new Thread(() -> fetch(config, callback), "FPAdsStrategy").start();
    }

    private static void fetch(InitConfig config, AdsEventCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            JSONObject body = new JSONObject()
                    .put("app_id", config.getAppId())
                    .put("package_id", config.getPackageId())
                    .put("sub_channel_code", config.getSubChannelCode());
            HttpURLConnection conn = (HttpURLConnection) new URL(config.getBaseUrl() + "/rules").openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream input = in) {
                    byte[] b = new byte[4096];
                    for (int n; (n = input.read(b)) > 0; ) buf.write(b, 0, n);
                }
            }
            JSONObject json = new JSONObject(buf.toString("UTF-8"));
            int code = json.optInt("code", status);
            String msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            StrategyRules rules = data == null ? null
                    : new StrategyRules(data.optBoolean("pay_use_strategy"), data.optInt("callback_days"));
            List<AdsEvent> events = new ArrayList<>();
            JSONArray list = data == null ? null : data.optJSONArray("events");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject e = list.getJSONObject(i);
                events.add(new AdsEvent(e.optString("event_name"), toMap(e.optJSONObject("params"))));
            }
            System.out.println("[FPAdsStrategy] rules " + code + " " + msg + " " + data);
            main.post(() -> {
                callback.onStrategyRules(code, msg, rules);
                if (!events.isEmpty()) {
                    callback.onEvent(events);
                }
            });
        } catch (Exception e) {
            System.out.println("[FPAdsStrategy] rules request failed: " + e);
            main.post(() -> callback.onStrategyRules(-1, e.toString(), null));
        }
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.opt(key));
            }
        }
        return map;
    }
}
