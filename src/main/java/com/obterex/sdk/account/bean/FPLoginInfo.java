/*
 * Describes the account bindings returned at login and which binding is the default.
 * parseFromResponseBodyData fills defaultBindType and bindInfo from a response. The two getters
 * then split bindInfo into the default entry and the rest by comparing each bindType with
 * defaultBindType.
 */
package com.obterex.sdk.account.bean;

import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.account.impl.ConstantInternal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FPLoginInfo {

    public ConstantInternal.LoginType defaultBindType;
    public List<FPUser.BindInfo> bindInfo;

    /**
     * Returns the last entry whose type equals defaultBindType, or null when none matches. It
     * needs bindInfo to be non-null, which parsing ensures only when bind_infos was present.
     */
    public FPUser.BindInfo getDefaultInfo() {
        FPUser.BindInfo defInfo = null;
        for (FPUser.BindInfo bindInfo : bindInfo) {
            if (bindInfo.bindType == defaultBindType) {
                defInfo = bindInfo;
            }
        }
        return defInfo;
    }

    /**
     * Returns a new list of every entry whose type differs from the default, in parse order, with
     * the same non-null precondition on bindInfo.
     */
    public List<FPUser.BindInfo> getLoginType() {
        List<FPUser.BindInfo> resList = new ArrayList<>();
        for (FPUser.BindInfo bindInfo : bindInfo) {
            if (bindInfo.bindType != defaultBindType) {
                resList.add(bindInfo);
            }
        }
        return resList;
    }

    public FPLoginInfo parseFromResponseBodyData(JSONObject dataJson) {
        // A missing or unknown default type falls back to email.
        defaultBindType = ConstantInternal.LoginType.getByCode(dataJson.optInt("default_bind_type"));
        if (defaultBindType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
            defaultBindType = ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL;
        }
        // bindInfo is replaced only when the array exists; otherwise it keeps its previous value,
        // which is null on a fresh instance.
        JSONArray bindInfoJ = dataJson.optJSONArray("bind_infos");
        if (bindInfoJ != null) {
            this.bindInfo = new ArrayList<>();
            for (int i = 0; i < bindInfoJ.length(); i++) {
                JSONObject bindJS = bindInfoJ.optJSONObject(i);
                // An entry is kept only if it is an object, has a nested bind_info object and has
                // a bind_type that maps to a known type. The display name comes from the outer
                // object, and the id, name and email come from the nested one.
                if (bindJS != null) {
                    JSONObject infoJS = FunJson.optJObject(bindJS, "bind_info");
                    if (infoJS != null) {
                        FPUser.BindInfo info = new FPUser.BindInfo();
                        ConstantInternal.LoginType bType = ConstantInternal.LoginType.getByCode(FunJson.optInt(bindJS, "bind_type"));
                        info.bindType = bType;
                        if (info.bindType != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
                            info.displayName = FunJson.optString(bindJS, "bind_display_name");
                            info.info = new FPUser.BindInfo.Info();
                            info.info.id = FunJson.optString(infoJS, "id");
                            info.info.name = FunJson.optString(infoJS, "name");
                            info.info.email = FunJson.optString(infoJS, "email");
                            bindInfo.add(info);
                        }
                    }
                }
            }
        }
        return this;
    }



}
