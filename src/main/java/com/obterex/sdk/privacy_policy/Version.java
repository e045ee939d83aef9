/*
 * Reports this module's version by reading the generated BuildConfig beside it: sdkVersion returns
 * SDK_VERSION, and print writes name, FPX version, SDK version and GCID to the debug log,
 * swallowing any Throwable.
 */
package com.obterex.sdk.privacy_policy;

import android.util.Log;

public class Version {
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
