package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the help-center server (servers.help_center). Every request but a file's carries
 * a query signed with the api secret key (...&sign=Base64(HMAC-SHA256(api_secret_key, the query
 * before it))) and the configured api_app_id:
 * GET help, GET tickets: the pages (tickets shows the player's tickets and marks their replies
 * read); POST api/ticket (from the tickets page, with the page's query; body {text, pictures}):
 * a new ticket, answered at once by an unread reply; GET api/unread: {"unread": replies not read};
 * POST api/upload?api_app_id&name&ts&sign with the file as body: kept, its address answered;
 * GET files/id/name: the file. Pages talk to the app through fptickets://postMessage?data=JSON.
 */
public class HelpCenterService implements HttpHandler {

    private final StubServer server;
    /** Tickets by app id and account id. */
    private final Map<String, List<JSONObject>> tickets = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    public HelpCenterService(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/help_center/?", "");
        if (path.startsWith("files/")) {
            byte[] file = files.get(path);
            if (file == null) {
                Wire.send(ex, 404, "{\"code\":404,\"msg\":\"no such file\"}");
            } else {
                Wire.send(ex, 200, "application/octet-stream", file);
            }
            return;
        }
        String raw = ex.getRequestURI().getRawQuery();
        Map<String, String> q = Wire.query(raw);
        JSONObject configs = server.appConfig().optJSONObject("servers").optJSONObject("help_center").optJSONObject("configs");
        int at = raw == null ? -1 : raw.lastIndexOf("&sign=");
        if (at < 0 || !configs.optString("api_app_id").equals(q.get("api_app_id"))
                || !Wire.hmac(configs.optString("api_secret_key"), raw.substring(0, at)).equals(q.get("sign"))) {
            server.print("[help_center] " + path + " refused: bad api_app_id or sign");
            Wire.send(ex, 403, "{\"code\":403,\"msg\":\"bad signature\"}");
            return;
        }
        List<JSONObject> mine = tickets.computeIfAbsent(q.get("app_id") + "/" + q.getOrDefault("accountId", ""), k -> new ArrayList<>());
        switch (path) {
            case "help":
                server.print("[help_center] help page " + q);
                page(ex, helpPage(q, raw.substring(0, at)));
                break;
            case "tickets":
                server.print("[help_center] tickets page " + q);
                String html = ticketsPage(mine);
                synchronized (mine) {
                    for (JSONObject t : mine) t.put("read", true);
                }
                page(ex, html);
                break;
            case "api/unread": {
                int unread = 0;
                synchronized (mine) {
                    for (JSONObject t : mine) if (!t.optBoolean("read")) unread++;
                }
                server.print("[help_center] unread of account '" + q.getOrDefault("accountId", "") + "': " + unread);
                JSONObject data = new JSONObject().put("unread", unread);
                Wire.send(ex, 200, new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString());
                break;
            }
            case "api/ticket": {
                JSONObject body = new JSONObject(new String(Wire.body(ex), StandardCharsets.UTF_8));
                int id = ids.incrementAndGet();
                JSONArray pictures = body.optJSONArray("pictures");
                JSONObject ticket = new JSONObject().put("id", id).put("text", body.optString("text"))
                        .put("pictures", pictures == null ? new JSONArray() : pictures)
                        .put("reply", "We received ticket #" + id + " and will look into it.").put("read", false);
                synchronized (mine) {
                    mine.add(ticket);
                }
                server.print("[help_center] ticket " + ticket);
                Wire.send(ex, 200, new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject().put("id", id)).toString());
                break;
            }
            case "api/upload": {
                byte[] bytes = Wire.body(ex);
                String key = "files/" + ids.incrementAndGet() + "/" + q.getOrDefault("name", "file");
                files.put(key, bytes);
                String url = server.url("help_center") + "/" + key;
                server.print("[help_center] upload " + q.get("name") + " (" + bytes.length + " bytes) -> " + url);
                Wire.send(ex, 200, new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject().put("url", url)).toString());
                break;
            }
            default:
                Wire.send(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
        }
    }

    private static final String SCRIPT = "<script>function post(m){location.href='fptickets://postMessage?data='"
            + "+encodeURIComponent(JSON.stringify(m));}</script>";

    private static String helpPage(Map<String, String> q, String query) throws JSONException {
        String who = q.getOrDefault("role_name", "").isEmpty() ? "player" : q.get("role_name");
        JSONObject detail = new JSONObject().put("scene", q.get("scene")).put("entrance", q.get("entrance"));
        return "<html><body>" + SCRIPT + "<h3>Help center</h3><p>Hello " + esc(who) + " (scene " + esc(q.get("scene"))
                + ", server " + esc(q.get("serverId")) + ")</p><h4>Questions</h4><ul><li>Lost account: sign in with the"
                + " account you bound and it comes back.</li><li>Missing purchase: it arrives within minutes; else"
                + " write a ticket.</li></ul><a href=\"tickets?" + query + "\">My tickets</a>"
                + " <button onclick=\"post({type:'action',code:0,data:{sdkEvent:'closeView'}})\">Close</button>"
                + "<script>post({type:'bi',code:0,data:{event:'help_center_open',detail:" + JSONObject.quote(detail.toString()) + "}});</script>"
                + "</body></html>";
    }

    private static String ticketsPage(List<JSONObject> mine) throws JSONException {
        StringBuilder list = new StringBuilder();
        synchronized (mine) {
            for (JSONObject t : mine) {
                list.append("<li>#").append(t.optInt("id")).append(' ').append(esc(t.optString("text")))
                        .append(" (").append(t.optJSONArray("pictures").length()).append(" pictures)<br>")
                        .append(t.optBoolean("read") ? "" : "<b>new</b> ").append(esc(t.optString("reply"))).append("</li>");
            }
        }
        return "<html><body>" + SCRIPT + "<h3>My tickets</h3><ul>" + list + "</ul><textarea id=\"text\"></textarea>"
                + "<p id=\"pics\"></p><button onclick=\"post({type:'action',code:0,data:{sdkEvent:'openAlbum',max:3,albumType:1}})\">"
                + "Attach pictures</button> <button onclick=\"send()\">Send</button>"
                + " <button onclick=\"post({type:'action',code:0,data:{sdkEvent:'closeView'}})\">Close</button><script>"
                + "var pics=[];function onPictureUploaded(s){var r=JSON.parse(s);if(r.code==0){pics.push(r.url);"
                + "document.getElementById('pics').textContent=pics.length+' pictures';}}"
                + "function send(){fetch('api/ticket'+location.search,{method:'POST',body:JSON.stringify({text:"
                + "document.getElementById('text').value,pictures:pics})}).then(function(){location.reload();});}"
                + "</script></body></html>";
    }

    private static void page(HttpExchange ex, String html) throws IOException {
        Wire.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
