package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

import java.util.Locale;

/**
 * The SDK's language: the system one until the game sets one with init. Also whether the app is
 * the global (not mainland China) build.
 */
public final class FunLanguageUtils {

    private static volatile Locale sLocale;
    private static volatile String sLang;
    private static volatile boolean sAPPGlobal = true;

    private FunLanguageUtils() {
    }

    /** lang as "en", "zh-CN", "zh_TW"...; also applied to the activity's and the app's resources. */
    public static void init(Activity activity, String lang) {
        if (TextUtils.isEmpty(lang)) return;
        String[] parts = lang.trim().replace('_', '-').split("-");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        sLocale = locale;
        sLang = lang.trim();
        apply(activity == null ? null : activity.getResources(), locale);
        if (FunSdk.getAppContext() != null) apply(FunSdk.getAppContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources res, Locale locale) {
        if (res == null) return;
        try {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Throwable e) {
            FunLog.w("[FunLanguageUtils|init] locale not applied", e);
        }
    }

    public static Locale getLocale() {
        Locale locale = sLocale;
        return locale != null ? locale : Locale.getDefault();
    }

    /** The language set by init as given; else the system one ("en", or "zh-cn" with region for Chinese). */
    public static String getLocaleLang() {
        if (!TextUtils.isEmpty(sLang)) return sLang;
        Locale locale = getLocale();
        String lang = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        if ("zh".equals(lang) && !TextUtils.isEmpty(locale.getCountry())) {
            return lang + "-" + locale.getCountry().toLowerCase(Locale.ENGLISH);
        }
        return lang;
    }

    public static boolean isLTR() {
        return TextUtils.getLayoutDirectionFromLocale(getLocale()) == View.LAYOUT_DIRECTION_LTR;
    }

    public static void setAPPGlobal(boolean global) {
        sAPPGlobal = global;
    }

    public static boolean isAPPGlobal() {
        return sAPPGlobal;
    }
}
