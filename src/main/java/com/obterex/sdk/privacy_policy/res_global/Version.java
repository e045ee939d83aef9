/*
 * Exposes the global resource module's version from its own generated BuildConfig: sdkVersion
 * returns SDK_VERSION, and print logs name, FPX version, SDK version and GCID under tag F+SdkVer,
 * ignoring any Throwable it raises.
 */
package com.obterex.sdk.privacy_policy.res_global;

import android.util.Log;

public final class Version {
    static public String sdkVersion() {
        return BuildConfig.SDK_VERSION;
    }

    /**
     * print module version code
     */
    static public void print() {
        try {
            Log.d("F+SdkVer", new StringBuilder().append("module: ").append(BuildConfig.SDK_NAME)
                .append(" | fpxVer: ").append(BuildConfig.FPX_VERSION)
                .append(" | sdkVer: ").append(BuildConfig.SDK_VERSION)
                .append(" | ").append(BuildConfig.GCID).toString());
        } catch (Throwable t) {
        }
    }
}
