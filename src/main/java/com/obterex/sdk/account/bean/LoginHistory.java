package com.obterex.sdk.account.bean;

import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.account.impl.ConstantInternal;

import org.json.JSONObject;

/**
 * One saved login: stored as JSON under the login history and current-login keys.
 */
public class LoginHistory {
    public long fpUid;
    public ConstantInternal.LoginType type;
    public String name;
    public long time;
    public String session;
    /**
     * How often this account logged in on the device; read from its own key, not stored here.
     */
    public int count;

    public LoginHistory() {
    }

    public LoginHistory(long fpUid, ConstantInternal.LoginType type, String name, long time, String session) {
        this.fpUid = fpUid;
        this.type = type;
        this.name = name;
        this.time = time;
        this.session = session;
    }

    /**
     * The keys AccountManager reads back: fpUid, type (the login type code), name, time, session.
     */
    public JSONObject toJObject() {
        JSONObject obj = new JSONObject();
        FunJson.put(obj, "fpUid", fpUid);
        FunJson.put(obj, "type", type == null ? 0 : type.getCode());
        FunJson.put(obj, "name", name);
        FunJson.put(obj, "time", time);
        FunJson.put(obj, "session", session);
        return obj;
    }
}
