/*
 * Logs this module's name, core version, SDK version and build id from BuildConfig, and exposes
 * the SDK version string.
 */
package com.obterex.sdk.fpx.advert.firebase;

import com.milavia.sdk.base.log.FunLog;

public final class Version {
    public static void print() {
        FunLog.logVersion(BuildConfig.SDK_NAME, BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    public static String sdkVersion() {
        return BuildConfig.SDK_VERSION;
    }
}
