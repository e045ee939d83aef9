/*
 * Abstract base for privacy wrappers: subclasses must implement the init overload that takes an
 * OnPrivacyWrapperListener, while the OnWrapperListener overload only delegates to
 * BaseCoreWrapper.
 */
package com.obterex.sdk.fpx.core.wrapper.privacy;

import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;

import java.util.Map;

public abstract class PrivacyBaseWrapper extends BaseCoreWrapper {

    public abstract void init(Map<String, String> initConfig,OnPrivacyWrapperListener stateListener);

    @Override
    public void init(Map<String, String> config, OnWrapperListener stateListener) {
        super.init(config, stateListener);
    }

}
