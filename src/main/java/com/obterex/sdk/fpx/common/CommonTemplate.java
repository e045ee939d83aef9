/*
 * Base class for plugins that the common wrapper creates by class name from its sdk_list config.
 * attachBaseContext receives that plugin's own config entry as a JSON string; init and appOnCreate
 * by default only log the plugin's name and version, and subclasses override them.
 */
package com.obterex.sdk.fpx.common;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

public abstract class CommonTemplate extends WrapperLifecycleTemplate {

    public abstract void attachBaseContext(Context context,String jsonStr);

    public void init(Map<String, String> params, OnWrapperListener listener) {
        FunLog.v("init common name:[{0}], version:[{1}]", getName(), getVersion());
    }

    public void appOnCreate(Context context) {
        FunLog.v("appOnCreate common name:[{0}], version:[{1}]", getName(), getVersion());
    }

    public abstract String getName();

    public abstract String getVersion();

}
