/*
 * Writes one debug log line naming this module with its FPX version, SDK version and build
 * identifier, and hands out the SDK version string.
 */
package com.obterex.sdk.fpx.platform.obterex_global;

import android.util.Log;

public class Version{

    public static void print() {
        // Any failure while formatting or logging is swallowed, so printing the version never
        // throws to the caller.
        try {
            String msg = String.format("module: %s | fpxVer: %s | sdkVer: %s | %s", BuildConfig.SDK_NAME, BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
            Log.d("F+SdkVer", msg);
        } catch (Throwable e) {
        }
    }

    public static String sdkVersion() {
        return BuildConfig.SDK_VERSION;
    }
}
