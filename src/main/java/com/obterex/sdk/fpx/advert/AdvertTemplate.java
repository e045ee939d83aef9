/*
 * Base for an ad plugin: each plugin reports a name and version, takes its own config JSON at
 * attach time and handles tracked events. onCreate, inner messages, init and the permission list
 * have empty or logging defaults that a plugin may override.
 */
package com.obterex.sdk.fpx.advert;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AdvertTemplate extends WrapperLifecycleTemplate {

    public abstract String getAdvertName();

    public abstract String getAdvertVersion();

    public abstract void attachBaseContext(Context context, String config);

    public abstract void track(String eventName, Map<String, Object> paramMap);

    public void onCreate(Context context) {

    }

    public void innerCommunication(String action, Map<String, Object> bundle) {

    }

    public void init() {
        FunLog.v("init advert name:" + getAdvertName() + "  version:" + getAdvertVersion());
    }

    /**
     * Returns a new empty list on each call, so a caller can add to it without touching other
     * plugins' results.
     */
    public List<PermissionInfo> providerPermission() {
        return new ArrayList<>();
    }

}
