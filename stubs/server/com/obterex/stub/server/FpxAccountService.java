package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the FPX account server (servers.account): game accounts for a device's guest and
 * for passport users, whose session it checks with the passport stand-in. Success is code 1.
 * stub.account (comma list) turns on server rules: "activation" (closed beta: a device needs one
 * of the printed activation codes), "risk" (a login needs a passed captcha ticket), "ban" (device
 * logins are refused as banned), "down" (the first device login gets HTTP 503), "deleting" (an
 * account is in its deletion period from its first login on: its logins answer 200001 until the
 * privacy stand-in restores it).
 */
public class FpxAccountService extends EncryptedJsonService {

    /** One game account: a device's guest ("device:id") or a passport user ("fp:uid"). */
    static final class Account {
        final String accountId;
        String channelUid;
        boolean formal;
        final long createTs = System.currentTimeMillis() / 1000;
        /** When its deletion period began (seconds), 0 when it is not being deleted. */
        long deletingSince;
        final List<Long> fpids = new ArrayList<>();

        Account(String accountId, String channelUid) {
            this.accountId = accountId;
            this.channelUid = channelUid;
        }
    }

    /** Seven days, in seconds. */
    private static final long DELETION_PERIOD = 7 * 24 * 3600;

    private final PassportService passport;
    private final Map<String, Account> byChannel = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Boolean> activationCodes = new HashMap<>();
    private final Set<String> activatedDevices = new HashSet<>();
    private final Set<String> riskPassedDevices = new HashSet<>();
    private boolean wentDown;
    private long nextAccount = 10000001L;
    private long nextFpid = 20000001L;

    public FpxAccountService(StubServer server, PassportService passport) {
        super(server, "account", server.appConfig().optString("api_key"), "1234567890abcdef",
                server.appConfig().optString("app_secret"), server.appConfig().optString("app_id"));
        this.passport = passport;
        if (modes.contains("activation")) {
            for (int i = 0; i < 3; i++) {
                activationCodes.put("BETA" + digits(4), false);
            }
            server.print("[account] activation codes: " + activationCodes.keySet());
        }
    }

    @Override
    synchronized JSONObject answer(String path, JSONObject req, HttpExchange ex) throws Exception {
        if (req == null) {
            return reply(404, "unknown api " + path, null);
        }
        String device = req.optString("device_id");
        Account session = sessions.get(req.optString("session_key"));
        switch (path) {
            case "/api/device_login": {
                if (modes.contains("down") && !wentDown) {
                    wentDown = true;
                    server.print("[account] /api/device_login -> 503 (down once)");
                    Wire.send(ex, 503, "text/plain", "service unavailable".getBytes());
                    return null;
                }
                if (modes.contains("ban")) {
                    return reply(110018, "This device is banned", null);
                }
                JSONObject gate = gate(req);
                if (gate != null) {
                    return gate;
                }
                Account account = byChannel.get("device:" + device);
                boolean isNew = account == null;
                if (isNew) {
                    account = create("device:" + device, device);
                }
                return loginReply(account, isNew);
            }
            case "/api/login":
            case "/api/get_user": {
                String uid = req.optString("channel_uid");
                PassportService.User user = passport.sessionUser(req.optString("channel_token"));
                if (user == null || !String.valueOf(user.fpUid).equals(uid)) {
                    return reply(110003, "The channel account could not be verified", null);
                }
                Account account = byChannel.get("fp:" + uid);
                if (path.equals("/api/get_user")) {
                    return account == null ? reply(110003, "No game account", null) : reply(1, "ok", login(account, false));
                }
                JSONObject gate = gate(req);
                if (gate != null) {
                    return gate;
                }
                boolean isNew = account == null;
                if (isNew) {
                    account = create("fp:" + uid, uid);
                    account.formal = true;
                }
                return loginReply(account, isNew);
            }
            case "/api/bind_upgrade": {
                PassportService.User user = passport.sessionUser(req.optString("bind_channel_token"));
                if (session == null || user == null || !String.valueOf(user.fpUid).equals(req.optString("bind_channel_uid"))) {
                    return reply(110003, "The account could not be verified", null);
                }
                if (byChannel.containsKey("fp:" + user.fpUid)) {
                    return reply(110004, "This account already has game data", null);
                }
                // the device's guest stays this account, now formal: its next guest login must prove
                // the binding (the client's authenticate page)
                session.channelUid = String.valueOf(user.fpUid);
                session.formal = true;
                byChannel.put("fp:" + user.fpUid, session);
                return reply(1, "ok", login(session, false));
            }
            case "/api/new_user": {
                if (session == null) {
                    return reply(110002, "Session expired", null);
                }
                long fpid = nextFpid++;
                session.fpids.add(fpid);
                return reply(1, "ok", new JSONObject().put("fpid", fpid).put("ticket", token("tk_")));
            }
            case "/api/start_new_game": {
                if (session == null) {
                    return reply(110002, "Session expired", null);
                }
                Account account = create("device:" + device, device);
                return reply(1, "ok", login(account, true));
            }
            default:
                return reply(404, "unknown api " + path, null);
        }
    }

    /** The closed-beta and risk rules of a login; null when it may pass. */
    private JSONObject gate(JSONObject req) throws Exception {
        String device = req.optString("device_id");
        if (modes.contains("activation") && !activatedDevices.contains(device)) {
            String code = req.optString("register_code");
            if (code.isEmpty()) {
                return reply(110011, "Please enter an activation code", null);
            }
            Boolean used = activationCodes.get(code);
            if (used == null) {
                return reply(110012, "Invalid activation code", null);
            }
            if (used) {
                return reply(110015, "This activation code has been used", null);
            }
            activationCodes.put(code, true);
            activatedDevices.add(device);
        }
        if (modes.contains("risk") && !riskPassedDevices.contains(device)) {
            JSONObject verify = req.optJSONObject("verify_data");
            if (verify == null || verify.optString("rid").isEmpty() || !"sm".equals(req.optString("captcha_channel"))) {
                return reply(110008, "Please complete the security check", null);
            }
            riskPassedDevices.add(device);
        }
        return null;
    }

    private Account create(String channel, String channelUid) {
        Account account = new Account(String.valueOf(nextAccount++), channelUid);
        account.fpids.add(nextFpid++);
        if (modes.contains("deleting")) {
            account.deletingSince = account.createTs;
        }
        byChannel.put(channel, account);
        return account;
    }

    /** Ends the deletion period of the account holding this session; its id, or null if none was. */
    synchronized String restore(String sessionKey) {
        Account account = sessions.get(sessionKey);
        if (account == null || account.deletingSince == 0) {
            return null;
        }
        account.deletingSince = 0;
        return account.accountId;
    }

    /** A login's answer: 200001 while the account is in its deletion period. */
    private JSONObject loginReply(Account account, boolean isNew) throws Exception {
        if (account.deletingSince > 0) {
            return reply(200001, "This account is in its deletion period", login(account, isNew));
        }
        return reply(1, "ok", login(account, isNew));
    }

    /** The login answer; each login gets a new session. */
    private JSONObject login(Account account, boolean isNew) throws Exception {
        String sessionKey = token("fx_");
        sessions.put(sessionKey, account);
        return new JSONObject().put("channel_uid", account.channelUid).put("account_id", account.accountId)
                .put("ticket", token("tk_")).put("current_fpid", account.fpids.get(0)).put("is_new", isNew)
                .put("is_formal", account.formal).put("session_key", sessionKey).put("account_create_ts", account.createTs)
                .put("delete_time_left", account.deletingSince == 0 ? 0
                        : Math.max(0, account.deletingSince + DELETION_PERIOD - System.currentTimeMillis() / 1000))
                .put("fpid_list", new JSONArray(account.fpids));
    }
}
