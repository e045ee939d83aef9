package com.obterex.sdk.fpx.core;

import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.privacy.PrivacyBaseWrapper;

import java.util.Map;

/**
 * Test privacy module: answers the consent with {@link #agree} at once.
 */
public class ConsentPrivacyWrapper extends PrivacyBaseWrapper {

    static boolean agree;
    private static final ConsentPrivacyWrapper sInstance = new ConsentPrivacyWrapper();

    public static ConsentPrivacyWrapper getInstance() {
        return sInstance;
    }

    @Override
    public void init(Map<String, String> initConfig, OnPrivacyWrapperListener stateListener) {
        stateListener.onNext(agree);
    }

    @Override
    public String getWrapperName() {
        return "privacy";
    }

    @Override
    public String getWrapperVersion() {
        return "test";
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    @Override
    public Object callFunction(String function, Map<String, Object> params) {
        return null;
    }
}
