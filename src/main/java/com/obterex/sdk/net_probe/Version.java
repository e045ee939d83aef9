package com.obterex.sdk.net_probe;

import android.util.Log;

/**
 * Writes this module's line to the version log; the native library's own version is logged at
 * its first use (jniVersion).
 */
public final class Version {
    private Version() {
    }

    public static void print() {
        Log.d("F+SdkVer", "module: fp.net-probe");
    }
}
