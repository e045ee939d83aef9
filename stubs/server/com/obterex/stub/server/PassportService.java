package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the account passport server (servers.passport): accounts by email, mobile, one-tap
 * token and social id, made on first login; verification codes it sends are printed, so a run can
 * type them; sessions. Success is code 0. With stub.account=captcha, codes are sent only to a
 * device that passed the slide captcha (/api/behavior_verify).
 */
public class PassportService extends EncryptedJsonService {

    static final int PHONE = 101;
    static final int EMAIL = 102;
    static final int DISCORD = 21;
    /** Google, Facebook, Twitter, LINE, Huawei, QQ, WeChat, VK, Discord. */
    static final int[] SOCIAL_TYPES = {13, 10, 16, 18, 19, 20, 11, 12, 21};

    /** One passport account and its bindings (by bind type). */
    static final class User {
        final long fpUid;
        final long ctime = System.currentTimeMillis() / 1000;
        final Map<Integer, JSONObject> binds = new LinkedHashMap<>();

        User(long fpUid) {
            this.fpUid = fpUid;
        }
    }

    private final Map<Long, User> users = new HashMap<>();
    /** "bind_type:identity" to the account that owns it. */
    private final Map<String, User> owners = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    /** "code_type:bind_type:identity" to the code last sent there. */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verifiedDevices = new HashSet<>();
    private long nextUid = 30000001L;

    public PassportService(StubServer server) {
        super(server, "passport", passport(server).optString("api_key"), passport(server).optString("api_iv"),
                passport(server).optString("app_secret"), server.appConfig().optString("app_id"));
    }

    private static JSONObject passport(StubServer server) {
        JSONObject servers = server.appConfig().optJSONObject("servers");
        JSONObject entry = servers == null ? null : servers.optJSONObject("passport");
        JSONObject configs = entry == null ? null : entry.optJSONObject("configs");
        return configs == null ? new JSONObject() : configs;
    }

    /** The account holding this passport session, or null. */
    synchronized User sessionUser(String sessionKey) {
        return sessions.get(sessionKey);
    }

    @Override
    synchronized JSONObject answer(String path, JSONObject req, HttpExchange ex) throws Exception {
        if (req == null) {
            // the country-code list the config points at, plain JSON
            Wire.send(ex, 200, "[{\"csc\":\"1\",\"name\":\"United States\"},{\"csc\":\"44\",\"name\":\"United Kingdom\"},"
                    + "{\"csc\":\"81\",\"name\":\"Japan\"},{\"csc\":\"82\",\"name\":\"South Korea\"},{\"csc\":\"86\",\"name\":\"China\"}]");
            return null;
        }
        int type = req.optInt("bind_type");
        User session = sessions.get(req.optString("session_key"));
        User byUid = users.get(req.optLong("fp_uid"));
        switch (path) {
            case "/api/get_config":
                return reply(0, "ok", config(req));
            case "/api/behavior_verify":
                if (req.optJSONObject("verify_data") == null || req.optJSONObject("verify_data").optString("rid").isEmpty()) {
                    return reply(110016, "captcha not passed", null);
                }
                verifiedDevices.add(req.optString("device_id"));
                return reply(0, "ok", null);
            case "/api/send_code": {
                String identity = identity(type, req);
                if (identity == null) {
                    return reply(110001, type == PHONE ? "Invalid mobile number" : "Invalid email", null);
                }
                if (modes.contains("captcha") && !verifiedDevices.contains(req.optString("device_id"))) {
                    return reply(110011, "Please complete the security check", null);
                }
                send(req.optInt("code_type") + ":" + type + ":" + identity, identity);
                return reply(0, "ok", null);
            }
            case "/api/send_code_session":
            case "/api/send_code_fpuid": {
                User user = path.endsWith("session") ? session : byUid;
                JSONObject bind = user == null ? null : user.binds.get(type);
                if (bind == null) {
                    return reply(110003, "No such binding", null);
                }
                String identity = bind.optString("identity");
                send(req.optInt("code_type", 1) + ":" + type + ":" + identity, identity);
                return reply(0, "ok", user(user, type, null, false));
            }
            case "/api/login": {
                String identity = identity(type, req);
                if (identity == null || !checkCode("1:" + type + ":" + identity, req)) {
                    return reply(110005, "The verification code is wrong", null);
                }
                boolean isNew = !owners.containsKey(type + ":" + identity);
                return reply(0, "ok", user(owner(type, identity, display(type, req), req.optString("csc")), type, newSession(), isNew));
            }
            case "/api/fpuid_login":
            case "/api/code_check": {
                JSONObject bind = byUid == null ? null : byUid.binds.get(type);
                if (bind == null || !checkCode("1:" + type + ":" + bind.optString("identity"), req)) {
                    return reply(110005, "The verification code is wrong", null);
                }
                return reply(0, "ok", user(byUid, type, newSession(), false));
            }
            case "/api/session_login":
                if (session == null) {
                    return reply(110002, "Session expired, please log in again", null);
                }
                return reply(0, "ok", user(session, type, req.optString("session_key"), false));
            case "/api/mobile_quick_login": {
                String token = req.optString("mobile_quick_login_token");
                if (!token.startsWith("ra.")) {
                    return reply(110005, "Invalid one-tap token", null);
                }
                String mobile = new String(Base64.getDecoder().decode(token.substring(3)), StandardCharsets.UTF_8);
                String identity = "86-" + mobile;
                boolean isNew = !owners.containsKey(PHONE + ":" + identity);
                return reply(0, "ok", user(owner(PHONE, identity, mobile, "86"), PHONE, newSession(), isNew));
            }
            case "/api/social_login": {
                if (req.optString("social_id").isEmpty() || req.optString("access_token").isEmpty()) {
                    return reply(111101, "Social sign-in failed", null);
                }
                String identity = socialId(type, req);
                boolean isNew = !owners.containsKey(type + ":" + identity);
                User user = owner(type, identity, req.optString("social_name"), req.optString("social_name"));
                user.binds.get(type).put("bind_info", socialInfo(req));
                return reply(0, "ok", user(user, type, newSession(), isNew));
            }
            case "/api/social_check":
                if (byUid == null || byUid.binds.get(type) == null || !byUid.binds.get(type).optString("identity").equals(socialId(type, req))) {
                    return reply(110003, "This account is not bound to the user", null);
                }
                // like code_check: the verified account is signed in from here on
                return reply(0, "ok", user(byUid, type, newSession(), false));
            case "/api/bind":
            case "/api/switch_bind":
            case "/api/social_bind": {
                if (session == null) {
                    return reply(110002, "Session expired, please log in again", null);
                }
                boolean social = path.endsWith("social_bind");
                String identity = social ? socialId(type, req) : identity(type, req);
                if (identity == null || identity.isEmpty() || (!social && !checkCode("2:" + type + ":" + identity, req))) {
                    return reply(110005, "The verification code is wrong", null);
                }
                User other = owners.get(type + ":" + identity);
                if (other != null && other != session) {
                    return reply(110004, "This account already exists", user(other, type, null, false));
                }
                JSONObject old = session.binds.remove(type);
                if (old != null) {
                    owners.remove(type + ":" + old.optString("identity"));
                }
                bind(session, type, identity, social ? req.optString("social_name") : display(type, req), social ? null : req.optString("csc"));
                if (social) {
                    session.binds.get(type).put("bind_info", socialInfo(req));
                }
                return reply(0, "ok", user(session, type, req.optString("session_key"), false));
            }
            case "/api/switch_check": {
                JSONObject bind = session == null ? null : session.binds.get(type);
                if (bind == null || !checkCode("3:" + type + ":" + bind.optString("identity"), req)) {
                    return reply(110005, "The verification code is wrong", null);
                }
                return reply(0, "ok", null);
            }
            case "/api/social_unbind": {
                JSONObject bind = session == null ? null : session.binds.get(type);
                if (bind == null || session.binds.size() < 2) {
                    return reply(110003, "This binding cannot be removed", null);
                }
                session.binds.remove(type);
                owners.remove(type + ":" + bind.optString("identity"));
                return reply(0, "ok", user(session, session.binds.keySet().iterator().next(), req.optString("session_key"), false));
            }
            case "/api/get_user_login_type_list":
                if (byUid == null) {
                    return reply(110003, "No such user", null);
                }
                return reply(0, "ok", user(byUid, type, null, false));
            case "/api/get_login_info": {
                if (byUid == null) {
                    return reply(110003, "No such user", null);
                }
                JSONObject user = user(byUid, type, null, false);
                return reply(0, "ok", new JSONObject().put("default_bind_type", byUid.binds.keySet().iterator().next())
                        .put("bind_infos", user.getJSONArray("bind_infos")));
            }
            case "/rolesapi/get_fp_game_list":
                return reply(session == null ? 110002 : 0, session == null ? "Session expired" : "ok", new JSONObject().put("games", new JSONArray()));
            case "/rolesapi/get_fp_game_role_list":
                return reply(session == null ? 110002 : 0, session == null ? "Session expired" : "ok", new JSONObject().put("roles", new JSONArray()));
            default:
                return reply(404, "unknown api " + path, null);
        }
    }

    /** The login page settings: mobile first for China, email elsewhere. */
    private JSONObject config(JSONObject req) throws Exception {
        boolean cn = "CN".equalsIgnoreCase(req.optString("country_code"));
        String base = server.url("passport");
        return new JSONObject()
                .put("default_login_type", cn ? PHONE : EMAIL)
                .put("default_mobile_csc", cn ? "86" : "1")
                .put("mobile_csc_country_list_url", base + "/csc_list")
                .put("privacy_agreement", base + "/pages/privacy")
                .put("user_agreement", base + "/pages/agreement")
                .put("tips_url", base + "/pages/tips")
                .put("show_start_new_game", true)
                .put("show_account_delete", true)
                .put("show_login_toast", true)
                .put("show_device_login", true)
                .put("login_support_type_list", supportTypes())
                .put("bind_support_type_list", supportTypes())
                .put("location", new JSONObject().put("continent", cn ? "AS" : "").put("country", req.optString("country_code")));
    }

    /** Email, mobile and every social type. */
    private static JSONArray supportTypes() {
        JSONArray types = new JSONArray().put(EMAIL).put(PHONE);
        for (int type : SOCIAL_TYPES) {
            types.put(type);
        }
        return types;
    }

    /** "csc-number" for a mobile, the lower-cased address for an email; null when malformed. */
    private static String identity(int type, JSONObject req) {
        if (type == PHONE) {
            String mobile = req.optString("mobile");
            return mobile.matches("\\d{5,15}") ? req.optString("csc") + "-" + mobile : null;
        }
        String email = req.optString("email").trim().toLowerCase();
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? email : null;
    }

    private static String display(int type, JSONObject req) {
        return type == PHONE ? req.optString("mobile") : req.optString("email").trim();
    }

    private void send(String key, String to) {
        String code = digits(6);
        codes.put(key, code);
        server.print("[passport] code for " + to + ": " + code);
    }

    private boolean checkCode(String key, JSONObject req) {
        String code = codes.get(key);
        if (code == null || !code.equals(req.optString("code"))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private String newSession() {
        return token("ps_");
    }

    private User owner(int type, String identity, String display, String name) {
        User user = owners.get(type + ":" + identity);
        if (user == null) {
            user = new User(nextUid++);
            users.put(user.fpUid, user);
            bind(user, type, identity, display, name);
        }
        return user;
    }

    private void bind(User user, int type, String identity, String display, String name) {
        JSONObject bind = new JSONObject();
        try {
            bind.put("identity", identity).put("bind_display_name", display)
                    .put("bind_info", new JSONObject().put("id", identity).put("name", name == null ? "" : name)
                            .put("email", type == EMAIL ? display : ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        user.binds.put(type, bind);
        owners.put(type + ":" + identity, user);
    }

    /**
     * The social account a request names. Discord sends the text "empty" as its id and the OAuth
     * grant as its token: the server's exchange of the grant names the player, so here the grant does.
     */
    private static String socialId(int type, JSONObject req) {
        String id = req.optString("social_id");
        return type == DISCORD && "empty".equals(id) ? "grant:" + req.optString("access_token") : id;
    }

    private static JSONObject socialInfo(JSONObject req) throws Exception {
        return new JSONObject().put("id", req.optString("social_id")).put("name", req.optString("social_name")).put("email", req.optString("social_email"));
    }

    /** The User answer; a new session (sessionKey) is kept for this account. */
    private JSONObject user(User user, int type, String sessionKey, boolean isNew) throws Exception {
        if (sessionKey != null && !sessionKey.isEmpty()) {
            sessions.put(sessionKey, user);
        }
        JSONArray infos = new JSONArray();
        for (Map.Entry<Integer, JSONObject> e : user.binds.entrySet()) {
            infos.put(new JSONObject().put("bind_type", e.getKey()).put("bind_display_name", e.getValue().optString("bind_display_name"))
                    .put("bind_info", e.getValue().getJSONObject("bind_info")));
        }
        JSONObject bind = user.binds.containsKey(type) ? user.binds.get(type) : user.binds.values().iterator().next();
        return new JSONObject().put("fp_uid", user.fpUid).put("session_key", sessionKey == null ? "" : sessionKey)
                .put("session_key_timeout", System.currentTimeMillis() / 1000 + 30 * 24 * 3600).put("is_new", isNew)
                .put("ctime", user.ctime).put("bind_display_name", bind.optString("bind_display_name"))
                .put("user_display_name", "Player" + user.fpUid).put("bind_infos", infos);
    }
}
