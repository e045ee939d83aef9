package com.obterex.sdk.account.utils;

/**
 * Tells whether an optional sign-in SDK is packaged with the game.
 */
public final class FPCheckClass {

    private FPCheckClass() {
    }

    public static boolean isHuaweiExist() {
        return exists("com.huawei.hms.support.account.AccountAuthManager");
    }

    public static boolean isQQExist() {
        return exists("com.obterex.sdk.plugin.social.share.QQHelper");
    }

    public static boolean isWeChatExist() {
        return exists("com.obterex.sdk.plugin.social.share.WeChatHelper");
    }

    private static boolean exists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
