package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the privacy server (servers.privacy): GET /privacy?app_id&...&session_key is the
 * delete-account page; its button POSTs /privacy/delete?session_key=... and then reports
 * {"code":1} to the app through window.FunH5SDK.postMessage("deleteAccount", ...). POST
 * /privacy/restore?...&session_key=... ends the deletion period of that session's game account.
 */
public class PrivacyPageService implements HttpHandler {

    private final StubServer server;
    private final FpxAccountService accounts;
    private final Set<String> deleted = ConcurrentHashMap.newKeySet();

    public PrivacyPageService(StubServer server, FpxAccountService accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = Wire.query(ex.getRequestURI().getRawQuery());
        String session = q.getOrDefault("session_key", "");
        if (!server.appConfig().optString("app_id").equals(q.get("app_id")) || session.isEmpty() || "null".equals(session)) {
            server.print("[privacy] " + ex.getRequestURI() + " refused: unknown app or no session");
            Wire.send(ex, 403, "text/html; charset=utf-8", "<html><body>Unknown app or not logged in.</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (ex.getRequestURI().getPath().endsWith("/restore")) {
            String account = accounts.restore(session);
            server.print(account == null ? "[privacy] restore for session " + session + " refused: no account in its deletion period"
                    : "[privacy] account " + account + " restored");
            Wire.send(ex, 200, account == null ? "{\"code\":110003,\"msg\":\"No account in its deletion period\"}"
                    : "{\"code\":1,\"msg\":\"restored\"}");
            return;
        }
        if (ex.getRequestURI().getPath().endsWith("/delete")) {
            deleted.add(session);
            server.print("[privacy] account of session " + session + " deleted");
            Wire.send(ex, 200, "{\"code\":1,\"msg\":\"deleted\"}");
            return;
        }
        server.print("[privacy] delete-account page for session " + session);
        String page = "<html><body><h3>Delete account</h3>"
                + (deleted.contains(session) ? "<p>This account is deleted.</p>"
                : "<p>Deleting the account removes its game data.</p><button onclick=\"fetch('privacy/delete?app_id="
                + q.get("app_id") + "&session_key=" + session + "',{method:'POST'}).then(r=>r.json())"
                + ".then(j=>window.FunH5SDK.postMessage('deleteAccount',JSON.stringify({code:j.code})))\">Delete</button>")
                + "</body></html>";
        Wire.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
