/*
 * Exposes the stats functions through one static shared instance that forwards its work to a
 * single WrapperInternal. attachBaseContext and init first run the BaseCoreWrapper versions, then
 * hand the context or start-up step to WrapperInternal. callFunction routes "tracking" straight to
 * track and passes any other name, with the args, to ClassUtils.invoke against the same
 * WrapperInternal.
 */
package com.obterex.sdk.fpx.core.wrapper.stats;

import android.app.Application;
import android.content.Context;

import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

public class StatsWrapper extends BaseCoreWrapper {

    private static final StatsWrapper sInstance = new StatsWrapper();

    public static StatsWrapper getInstance() {
        return sInstance;
    }

    @Override
    public String getWrapperName() {
        return this.getClass().getName();
    }

    private final WrapperInternal mInternal = new WrapperInternal();

    @Override
    public void init(Map<String, String> config, OnWrapperListener stateListener) {
        super.init(config, stateListener);
        mInternal.init();
    }

    @Override
    public Object callFunction(String methodName, Map<String, Object> args) {
        // The "tracking" name skips ClassUtils and calls track directly, and always returns null.
        if (methodName.equals("tracking")) {
            mInternal.track(args);
            return null;
        } else {
            return ClassUtils.invoke(mInternal, "tracking", methodName, args);
        }
    }

    @Override
    public void attachBaseContext(Application application, Context context, String o) {
        super.attachBaseContext(application, context, o);
        mInternal.attachBaseContext(application,context);
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // No lifecycle template is supplied for this wrapper.
        return null;
    }

    @Override
    public String getWrapperVersion() {
        return "1.0.0";
    }
}
