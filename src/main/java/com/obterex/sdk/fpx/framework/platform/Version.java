/*
 * Exposes the platform module's build constants: sdkVersion returns its SDK version, and print
 * logs name, versions and build id, ignoring any error.
 */
package com.obterex.sdk.fpx.framework.platform;

import android.util.Log;

public class Version {
    public static String sdkVersion() {
        return BuildConfig.SDK_VERSION;
    }

    public static void print() {
        try {
            Log.d("F+SdkVer", String.format("module: %s | fpxVer: %s | sdkVer: %s | %s", BuildConfig.SDK_NAME, BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID));
        } catch (Throwable e) {
        }
    }
}
