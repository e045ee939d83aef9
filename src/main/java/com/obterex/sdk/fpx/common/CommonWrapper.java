/*
 * Single entry point for the common module: each lifecycle step first runs the BaseCoreWrapper
 * behaviour, then hands the same arguments to a WrapperInternal, which loads and drives the
 * configured plugins. attachBaseContext must come before appOnCreate and init, since only it fills
 * the plugin list.
 */
package com.obterex.sdk.fpx.common;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

public class CommonWrapper extends BaseCoreWrapper {

    static {
        FunLog.logVersion("fpx.wrapper.common", "1.16.0", "2.15.0", "eb00ff934703523505013bbf5f9198a100c1c240");
    }

    private final WrapperInternal mInternal = new WrapperInternal();

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final CommonWrapper sInstance = new CommonWrapper();

    public static CommonWrapper getInstance() {
        return sInstance;
    }

    private CommonWrapper() {
    }

    @Override
    public String getWrapperName() {
        return getClass().getName();
    }

    @Override
    public void attachBaseContext(Application app, Context base, String config) {
        super.attachBaseContext(app, base, config);
        mInternal.attachBaseContext(app, base, config);
    }


    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        mInternal.appOnCreate(context);
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        super.init(params, listener);
        mInternal.init(params, listener);
    }

    /**
     * Skips the base class and lets the internal object find a plugin method by name.
     */
    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        return mInternal.callFunction(funcName, params);
    }

    @Override
    public String getWrapperVersion() {
        return "0.0.1";
    }

    /**
     * Exposes the internal object, whose lifecycle overrides forward each callback to every loaded
     * plugin.
     */
    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return mInternal;
    }

}
