package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device-token decoder (POST tracking/decdevicetoken, the host in
 * servers.tracking.configs.sm_private_host): turns {app_id, device_token_type "sm",
 * fp_device_token} into {"code":0,"data":{"fp_device_id"}}; the id is made from app id and token,
 * so one device keeps one id.
 */
public class DeviceTokenService implements HttpHandler {
    private final StubServer server;

    public DeviceTokenService(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JSONObject configs = server.appConfig().optJSONObject("servers").optJSONObject("tracking").optJSONObject("configs");
        JSONObject answer = new JSONObject();
        String token;
        try {
            JSONObject req = new JSONObject(new String(Wire.body(ex), StandardCharsets.UTF_8));
            String appId = req.optString("app_id");
            token = req.optString("fp_device_token");
            if (!appId.equals(configs.optString("sm_app_id")) || !"sm".equals(req.optString("device_token_type")) || token.isEmpty()) {
                answer.put("code", 1001).put("msg", "unknown app or token");
            } else {
                String id = "fpd" + LogCollectorService.md5(appId + ":" + token);
                answer.put("code", 0).put("msg", "ok").put("data", new JSONObject().put("fp_device_id", id));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        server.print("[tracking] decdevicetoken " + token + " -> " + answer);
        Wire.send(ex, 200, answer.toString());
    }
}
