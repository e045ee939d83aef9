/*
 * Single entry point of the privacy module: attachBaseContext fills the plugin list in
 * WrapperInternal, after which init, callFunction and the lifecycle events from
 * getWrapperLifecycleTemplate all go to those plugins. attachBaseContext must run first; before it
 * the list is empty, so init reaches no plugin and callFunction gets the no-plugin error.
 */
package com.obterex.sdk.fpx.privacy;

import android.app.Application;
import android.content.Context;

import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.privacy.PrivacyBaseWrapper;

import java.util.Map;

/**
 * The "privacy" module. Each step runs the base wrapper first and then WrapperInternal, which
 * passes it on to the plugins of sdk_list.
 */
public class PrivacyWrapper extends PrivacyBaseWrapper {

    private final WrapperInternal mInternal = new WrapperInternal();

    private PrivacyWrapper() {
    }

    public static PrivacyWrapper getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and class
         * initialization makes that thread-safe.
         */
        private static final PrivacyWrapper INSTANCE = new PrivacyWrapper();
    }

    @Override
    public String getWrapperName() {
        return getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        return "2.2.0";
    }

    @Override
    public void attachBaseContext(Application app, Context base, String config) {
        super.attachBaseContext(app, base, config);
        // Runs after super, so the plugins are loaded from the same config once the base wrapper
        // has had it.
        mInternal.attachBaseContext(base, config);
    }

    /**
     * Runs the consent flow; the answer goes to stateListener.
     */
    @Override
    public void init(Map<String, String> initConfig, OnPrivacyWrapperListener stateListener) {
        mInternal.init(stateListener);
    }

    @Override
    public Object callFunction(String function, Map<String, Object> params) {
        return mInternal.callFunction(function, params);
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // Returning mInternal is what routes the activity lifecycle events to every loaded plugin.
        return mInternal;
    }
}
