package com.obterex.sdk.fpx.core.utils;

/**
 * Process-wide flags of the SDK.
 */
public class FunSdkUtils {

    /** Set once the launch screen's privacy consent let modules preload before FPX.init. */
    private static volatile boolean sPreload = false;

    public static void setPreload(boolean preload) {
        sPreload = preload;
    }

    public static boolean hasPreload() {
        return sPreload;
    }
}
