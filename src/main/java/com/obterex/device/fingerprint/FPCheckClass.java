package com.obterex.device.fingerprint;

import android.content.Context;

/**
 * Which MSA OAID SDK is on the class path: the later one needs a certificate (InitCert) and the
 * msaoaidsec library; the sooner one has MdidSdkHelper only.
 */
final class FPCheckClass {
    private static final String MDID_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";

    private FPCheckClass() {
    }

    static boolean isLaterOaidExist() {
        try {
            Class.forName(MDID_HELPER).getMethod("InitCert", Context.class, String.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    static boolean isSoonerOaidExist() {
        try {
            Class.forName(MDID_HELPER);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
