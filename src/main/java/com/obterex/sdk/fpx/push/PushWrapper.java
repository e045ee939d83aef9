/*
 * Singleton push wrapper that forwards the framework's lifecycle and function calls to one
 * WrapperInternal instance. For attachBaseContext and init, the base class runs first and the
 * internal object second. Function calls are delegated as they are.
 */
package com.obterex.sdk.fpx.push;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

public class PushWrapper extends BaseCoreWrapper {


    static {
        FunLog.logVersion("fpx.wrapper.push", "2.0.0", "3.0.0", "1410b31769ac72b11ed36c43e796aadf895bee45");
    }

    /**
     * Holds all the push logic; both the lifecycle template getter and callFunction return or use
     * this same object.
     */
    private final WrapperInternal mInternal = new WrapperInternal();

    private static final PushWrapper sInstance = new PushWrapper();

    public static PushWrapper getInstance() {
        return sInstance;
    }

    private PushWrapper()  { }

    @Override
    public void attachBaseContext(Application application, Context context, String s) {
        super.attachBaseContext(application, context, s);
        mInternal.attachBaseContext(application, context, s);
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
    }

    @Override
    public void init(Map<String, String> args, OnWrapperListener listener) {
        super.init(args, listener);
        mInternal.init(args, listener);
    }

    @Override
    public String getWrapperName() {
        return getClass().getName();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return mInternal;
    }

    @Override
    public Object callFunction(String name, Map<String, Object> args) {
        return mInternal.callFunction(name, args);
    }

    @Override
    public String getWrapperVersion() {
        return "0.0.1-beta";
    }

}
