/*
 * Logs this module's name, versions and GCID under the F+SdkVer tag, swallowing any failure, and
 * returns the SDK version on request.
 */
package com.obterex.sdk.platforms.obterex_account;

import android.util.Log;

import androidx.annotation.Keep;

@Keep
public class Version {
    public static void print() {
        try {
            Log.d("F+SdkVer", "module: "+BuildConfig.SDK_NAME+" | fpxVer: " + BuildConfig.FPX_VERSION + " | sdkVer: " + BuildConfig.SDK_VERSION + " | " + BuildConfig.GCID);
        } catch (Throwable ignore) {
        }
    }

    public static String sdkVersion() {
        return BuildConfig.SDK_VERSION;
    }
}
