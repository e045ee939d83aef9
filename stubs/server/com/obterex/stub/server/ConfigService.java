package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

/**
 * Stand-in for the SDK config server (servers.sdk_config_server): POST /api/config with an
 * AES body and an HMAC AUTH header; answers the servers of this stand-in and the caller's address
 * and the time, encrypted the same way.
 */
public class ConfigService extends EncryptedJsonService {

    public ConfigService(StubServer server) {
        super(server, "sdk_config_server", server.appConfig().optString("api_key"), "1234567890abcdef",
                server.appConfig().optString("app_secret"), server.appConfig().optString("app_id"));
    }

    @Override
    JSONObject answer(String path, JSONObject req, HttpExchange ex) throws Exception {
        server.print("[config] " + ex.getRequestURI() + " " + req);
        JSONObject ext = new JSONObject()
                .put("client_ip", ex.getRemoteAddress().getAddress().getHostAddress())
                .put("server_time", System.currentTimeMillis())
                .put("is_european_union", false);
        return reply(0, "ok", new JSONObject().put("servers", server.servers()).put("extends", ext));
    }
}
