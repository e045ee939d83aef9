package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the BI log collector (POST tracking/log): checks app_id and the md5 signature
 * md5(appId:appKey:timestamp) against servers.tracking.configs, unpacks the gzip or deflate body,
 * prints and keeps (StubServer.log) each event line as "[tracking] log line <json>", and
 * answers "HTTP/1.1 200 OK" (the client deletes the uploaded rows only on that reason phrase).
 */
public class LogCollectorService implements HttpHandler {
    private final StubServer server;

    public LogCollectorService(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JSONObject configs = server.appConfig().optJSONObject("servers").optJSONObject("tracking").optJSONObject("configs");
        Map<String, String> q = Wire.query(ex.getRequestURI().getRawQuery());
        String appId = configs.optString("logagent_app_id");
        String expected = md5(appId + ":" + configs.optString("logagent_app_key") + ":" + q.get("timestamp"));
        if (!"POST".equals(ex.getRequestMethod()) || !appId.equals(q.get("app_id")) || !expected.equals(q.get("signature"))) {
            server.print("[tracking] log refused: app_id or signature does not match");
            Wire.send(ex, 403, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(unpack(Wire.body(ex)), StandardCharsets.UTF_8);
        String[] got = body.isEmpty() ? new String[0] : body.split("\n");
        server.print("[tracking] log " + got.length + " line(s), num=" + q.get("num"));
        for (String line : got) {
            server.print("[tracking] log line " + line);
        }
        Wire.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    /** gzip (by its magic bytes), else zlib deflate, else raw deflate. */
    private static byte[] unpack(byte[] data) throws IOException {
        if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        }
        try {
            return readAll(new InflaterInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            return readAll(new InflaterInputStream(new ByteArrayInputStream(data), new Inflater(true)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
