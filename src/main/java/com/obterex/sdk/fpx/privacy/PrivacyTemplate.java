package com.obterex.sdk.fpx.privacy;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;

/**
 * Base for the plugins listed in the privacy config's sdk_list. Public methods taking one Map are
 * the functions the game calls through FPX.call("privacy", ...).
 */
public abstract class PrivacyTemplate extends WrapperLifecycleTemplate {

    /**
     * Receives this plugin's own sdk_list entry as a JSON string.
     */
    public abstract void attachBaseContext(Context context, String config);

    /**
     * The plugin reports the user's answer to the listener.
     */
    public void init(OnPrivacyWrapperListener listener) {
        FunLog.v("init privacy name:[{0}], version:[{1}]", getName(), getVersion());
    }

    public abstract String getName();

    public abstract String getVersion();
}
