package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the push server (prefix "push"): POST /apiv2/register keeps the device token,
 * /apiv2/subscribe and /apiv2/unsubscribe keep each user's topics. Bodies are AES-CBC JSON under
 * the app's api_key, signed with its app_secret (AUTH) and tagged "Sec-Tag: <app_id>-v1".
 */
public class PushService implements HttpHandler {

    private static final byte[] IV = "1234567890abcdef".getBytes(StandardCharsets.UTF_8);

    private final StubServer server;
    /** device token -> its registration (user_id, lang, channel, bundle_id, device_type). */
    private final Map<String, JSONObject> tokens = new LinkedHashMap<>();
    /** user_id ("" when none was sent) -> subscribed topics. */
    private final Map<String, Set<String>> topics = new LinkedHashMap<>();

    public PushService(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JSONObject cfg = server.appConfig();
        String key = cfg.optString("api_key");
        String path = ex.getRequestURI().getPath().substring("/push".length());
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, key, 405, 405, "POST only");
            return;
        }
        String text;
        JSONObject req;
        try {
            text = Wire.decrypt(key, IV, new String(Wire.body(ex), StandardCharsets.UTF_8));
            req = new JSONObject(text);
        } catch (IllegalArgumentException | JSONException e) {
            reply(ex, key, 400, 400, "body is not AES JSON under the app's api_key");
            return;
        }
        String appId = cfg.optString("app_id");
        if (!Wire.hmac(cfg.optString("app_secret"), text).equals(ex.getRequestHeaders().getFirst("AUTH"))
                || !(appId + "-v1").equals(ex.getRequestHeaders().getFirst("Sec-Tag"))
                || !appId.equals(req.optString("app_id"))) {
            reply(ex, key, 403, 403, "bad signature or app");
            return;
        }
        String user = req.optString("user_id");
        synchronized (this) {
            switch (path) {
                case "/apiv2/register": {
                    String token = req.optString("device_token");
                    if (token.isEmpty()) {
                        reply(ex, key, 400, 400, "device_token missing");
                        return;
                    }
                    req.remove("app_id");
                    req.remove("device_token");
                    tokens.put(token, req);
                    server.print("[push] register " + token + " " + req);
                    break;
                }
                case "/apiv2/subscribe":
                case "/apiv2/unsubscribe": {
                    JSONArray list = req.optJSONArray("topics");
                    if (list == null) {
                        reply(ex, key, 400, 400, "topics must be a list");
                        return;
                    }
                    Set<String> set = topics.computeIfAbsent(user, u -> new LinkedHashSet<>());
                    for (int i = 0; i < list.length(); i++) {
                        if (path.endsWith("/subscribe")) {
                            set.add(list.optString(i));
                        } else {
                            set.remove(list.optString(i));
                        }
                    }
                    server.print("[push] " + path.substring("/apiv2/".length()) + " user=" + user + " " + list
                            + " -> topics " + set);
                    break;
                }
                default:
                    reply(ex, key, 404, 404, "no such path " + path);
                    return;
            }
        }
        reply(ex, key, 200, 1, "ok");
    }

    /** Registered device tokens. */
    public synchronized Set<String> tokens() {
        return new TreeSet<>(tokens.keySet());
    }

    /** The topics that user (user_id, "" for none) is subscribed to. */
    public synchronized Set<String> topics(String user) {
        return new TreeSet<>(topics.getOrDefault(user, new LinkedHashSet<>()));
    }

    private static void reply(HttpExchange ex, String key, int http, int code, String msg) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        Wire.send(ex, http, Wire.encrypt(key, IV, new JSONObject(out).toString()));
    }
}
