package com.obterex.sdk.fpx.advert.utils;

/**
 * Presence checks for the optional parts of the advert module.
 */
public final class FPCheckClass {

    /**
     * The attribution plugin: preInit leaves it out, so only init starts it.
     */
    public static final String attributionClassPath = "com.obterex.sdk.fpx.appsflyer.AdvertAppsflyer";

    private FPCheckClass() {
    }

    /**
     * True when the ad strategy library is on the class path.
     */
    public static boolean isStrategyExist() {
        try {
            Class.forName("com.obterex.fp.ads.strategy.FPAdsStrategy");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
