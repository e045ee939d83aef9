package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SDK config server (servers.sdk_config_server): POST /api/config with an
 * AES body and an HMAC AUTH header; answers the servers of this stand-in and the caller's address
 * and the time, encrypted the same way.
 */
public class ConfigService implements HttpHandler {

    private static final byte[] IV = "1234567890abcdef".getBytes(StandardCharsets.UTF_8);

    private final StubServer server;

    public ConfigService(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange ex) throws IOException, JSONException {
        JSONObject app = server.appConfig();
        String key = app.optString("api_key");
        String body = new String(Wire.body(ex), StandardCharsets.UTF_8);
        String plain = Wire.decrypt(key, IV, body);
        JSONObject req = new JSONObject(plain);
        String auth = ex.getRequestHeaders().getFirst("AUTH");
        if (!Wire.hmac(app.optString("app_secret"), plain).equals(auth)
                || !(app.optString("app_id") + "-v1").equals(ex.getRequestHeaders().getFirst("Sec-Tag"))) {
            server.print("[config] " + ex.getRequestURI() + " refused: bad AUTH or Sec-Tag");
            Wire.send(ex, 403, "{\"code\":403,\"msg\":\"bad signature\"}");
            return;
        }
        server.print("[config] " + ex.getRequestURI() + " " + req);
        JSONObject ext = new JSONObject()
                .put("client_ip", ex.getRemoteAddress().getAddress().getHostAddress())
                .put("server_time", System.currentTimeMillis())
                .put("is_european_union", false);
        JSONObject data = new JSONObject().put("servers", server.servers()).put("extends", ext);
        JSONObject reply = new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
        Wire.send(ex, 200, "text/plain; charset=utf-8", Wire.encrypt(key, IV, reply.toString()).getBytes(StandardCharsets.UTF_8));
    }
}
