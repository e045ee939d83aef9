package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A stand-in server speaking the SDK's account wire format: POST bodies are Base64 AES-CBC JSON,
 * AUTH is Base64 HMAC-SHA256 of the JSON with the app secret, Sec-Tag is "app_id-v1"; the answer
 * {"code","msg","data"} goes back encrypted the same way. Subclasses answer by path.
 */
abstract class EncryptedJsonService implements HttpHandler {

    private static final SecureRandom RANDOM = new SecureRandom();

    protected final StubServer server;
    private final String name;
    private final String key;
    private final byte[] iv;
    private final String secret;
    private final String appId;
    /** Server behaviours asked for in the system property stub.account (comma list). */
    protected final Set<String> modes = new HashSet<>(Arrays.asList(System.getProperty("stub.account", "").split(",")));

    EncryptedJsonService(StubServer server, String name, String key, String iv, String secret, String appId) {
        this.server = server;
        this.name = name;
        this.key = key;
        this.iv = iv.getBytes(StandardCharsets.UTF_8);
        this.secret = secret;
        this.appId = appId;
    }

    /**
     * The reply's code, msg and data for one request; null when the reply was already sent.
     */
    abstract JSONObject answer(String path, JSONObject req, HttpExchange ex) throws Exception;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(name.length() + 1);
        if ("GET".equals(ex.getRequestMethod())) {
            try {
                answer(path, null, ex);
            } catch (Exception e) {
                throw new IOException(e);
            }
            return;
        }
        String plain = Wire.decrypt(key, iv, new String(Wire.body(ex), StandardCharsets.UTF_8));
        if (!Wire.hmac(secret, plain).equals(ex.getRequestHeaders().getFirst("AUTH"))
                || !(appId + "-v1").equals(ex.getRequestHeaders().getFirst("Sec-Tag"))) {
            server.print("[" + name + "] " + path + " refused: bad AUTH or Sec-Tag");
            Wire.send(ex, 403, "{\"code\":403,\"msg\":\"bad signature\"}");
            return;
        }
        JSONObject reply;
        try {
            reply = answer(path, new JSONObject(plain), ex);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (reply == null) {
            return;
        }
        server.print("[" + name + "] " + path + " -> " + reply.optInt("code") + " " + reply.optString("msg"));
        Wire.send(ex, 200, "text/plain; charset=utf-8", Wire.encrypt(key, iv, reply.toString()).getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("code", code).put("msg", msg);
        return data == null ? reply : reply.put("data", data);
    }

    static String token(String prefix) {
        byte[] bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        StringBuilder out = new StringBuilder(prefix);
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    static String digits(int n) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            out.append(RANDOM.nextInt(10));
        }
        return out.toString();
    }
}
