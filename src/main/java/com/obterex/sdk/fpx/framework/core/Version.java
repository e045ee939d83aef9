/*
 * Builds one log line of module name, FPX version, SDK version and build id from this package's
 * BuildConfig, tagged "F+SdkVer"; sdkVersion returns the SDK version alone.
 */
package com.obterex.sdk.fpx.framework.core;

import android.util.Log;

public class Version {

    public static void print() {
        // Any Throwable is swallowed, so printing can never stop the caller.
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("module: ");
            builder.append("fpx.framework.core");
            builder.append(" | ");
            builder.append("fpxVer: ");
            builder.append(BuildConfig.FPX_VERSION);
            builder.append(" | ");
            builder.append("sdkVer: ");
            builder.append(BuildConfig.SDK_VERSION);
            builder.append(" | ");
            builder.append(BuildConfig.GCID);
            Log.d("F+SdkVer", builder.toString());
        } catch (Throwable e) {

        }
    }

    public static String sdkVersion() {
        return BuildConfig.SDK_VERSION;
    }
}
