package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the SDK config server (servers.sdk_config_server): POST /api/config with an AES
 * body (app config api_key, iv "1234567890abcdef") signed by AUTH = HMAC-SHA256(app_secret).
 * Answers code 0 with the servers pointed at this stand-in, the caller's address and now.
 */
public class SdkConfigService implements HttpHandler {

    static final byte[] IV = "1234567890abcdef".getBytes(StandardCharsets.UTF_8);
    private static final List<String> EU = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE");

    private final StubServer server;

    public SdkConfigService(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JSONObject app = server.appConfig();
        String key = app.optString("api_key");
        String plain = Wire.decrypt(key, IV, new String(Wire.body(ex), StandardCharsets.UTF_8));
        String auth = ex.getRequestHeaders().getFirst("AUTH");
        JSONObject request = new JSONObject(plain);
        JSONObject reply = new JSONObject();
        if (!Wire.hmac(app.optString("app_secret"), plain).equals(auth) || !app.optString("app_id").equals(request.optString("app_id"))) {
            server.print("[sdk_config_server] " + ex.getRequestURI() + " refused: bad AUTH or app_id");
            reply.put("code", 403).put("msg", "auth failed");
            Wire.send(ex, 403, Wire.encrypt(key, IV, reply.toString()));
            return;
        }
        String lang = request.optString("lang");
        String region = lang.contains("-") ? lang.substring(lang.lastIndexOf('-') + 1).toUpperCase() : "";
        JSONObject ext = new JSONObject()
                .put("client_ip", ex.getRemoteAddress().getAddress().getHostAddress())
                .put("server_time", System.currentTimeMillis())
                .put("is_european_union", EU.contains(region));
        reply.put("code", 0).put("msg", "ok").put("data", new JSONObject().put("servers", server.servers()).put("extends", ext));
        server.print("[sdk_config_server] " + ex.getRequestURI() + " " + plain + " -> " + reply);
        Wire.send(ex, 200, Wire.encrypt(key, IV, reply.toString()));
    }
}
