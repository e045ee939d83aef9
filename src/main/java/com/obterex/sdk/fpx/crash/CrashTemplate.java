package com.obterex.sdk.fpx.crash;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;

/**
 * Base for crash report plugins. Instances are built from the plugin_class_name entries of the
 * crash config, one per class; the wrapper calls their public fn(Map) methods by name.
 */
public abstract class CrashTemplate {

    public abstract String getName();

    public abstract String getVersion();

    /**
     * config is the plugin's own sdk_list entry as JSON.
     */
    public abstract void attachBaseContext(Context context, String config);

    public void init() {
        FunLog.v("init crash name:" + getName() + "  version:" + getVersion());
    }
}
