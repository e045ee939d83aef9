/*
 * Holds the account module's shared constants: result codes from the server and from local checks,
 * the view group used to close the module's windows, preference names that switch to sandbox
 * variants, HTTP status values, and the LoginType table. LoginType links each numeric login code
 * to its icon, titles, helper name and social name. It is the only part with behavior: three
 * lookups scan the table and fall back to KEY_LOGIN_TYPE_EMPTY, and isSocialType separates
 * account-based logins from third-party ones.
 */
package com.obterex.sdk.account.impl;

import com.milavia.sdk.base.utils.FunResUtil;

public class ConstantInternal {

    /**
     * Result codes. ERROR_CODE_NO_INIT and CODE_VERIFY_VIEW_FAIL are produced locally by
     * ObteRexIDInternal rather than read from a response.
     */
    public static class Code {
        public static final int HTTP_CODE_SUCCESS = 0;
        public static final int HTTP_REQUEST_SM = 110011;

        public static final int HTTP_SESSION_INVALID = 110002;
        public static final int HTTP_ACCOUNT_BAN = 110017;
        public static final int E_AUTH_FAILED = 111101;
        public static final int E_USER_CANCEL_AUTH = 111102;
        public static final int E_LOGIN_TYPE_NOT_SUPPORT = 111103;
        public static final int E_SIGN_IN_INIT_FAILED = 111401;
        public static final int E_SIGN_IN_CANCEL = 111403;
        public static final int E_SIGN_IN_RESULT_EXCEPTION = 111404;
        public static final int E_NOT_OBTAIN_AUTH_RESULT = 111405;

        public static final int RC_SIGN_IN = 9001;

        /**
         * Negative values keep the locally produced codes apart from the positive server codes
         * above.
         */
        public static final int ERROR_CODE_NO_INIT = -10000;

        public static final int CODE_BIND_VIEW_CLOSED = -20000;

        public static final int CODE_VERIFY_VIEW_FAIL = -30000;
    }

    public static class ViewGroup {
        /**
         * Passed to FunViewManager.closeAllView by ObteRexIDInternal.closeAllView to close the
         * views opened under this group.
         */
        public static final String GROUP_ID = "fp-user-center";
    }

    /**
     * Each name is chosen from ConfigManager's sandbox flag once, when Shared is first
     * initialized. A sandbox build gets the _SANDBOX variant, so LOGIN_HISTORY_SP becomes
     * FP_SDK__ACCOUNT_LOGIN_HISTORY_SANDBOX. Static finals are not recomputed, so a setSandbox
     * call made after Shared is first used leaves these names unchanged.
     */
    public static class Shared {

        public static final String LOGIN_HISTORY_SP =
                ConfigManager.getInstance().isSandbox() ? "FP_SDK__ACCOUNT_LOGIN_HISTORY_SANDBOX" : "FP_SDK__ACCOUNT_LOGIN_HISTORY";
        public static final String LOGIN_CURRENT_SP =
                ConfigManager.getInstance().isSandbox() ? "FP_SDK__ACCOUNT_LOGIN_CURRENT_SANDBOX" : "FP_SDK__ACCOUNT_LOGIN_CURRENT";
        public static final String CONFIG_SP =
                ConfigManager.getInstance().isSandbox() ? "FP_SDK_CONFIG_SANDBOX" : "FP_SDK_CONFIG";
        public static final String CSC_COUNTRY_SP =
                ConfigManager.getInstance().isSandbox() ? "FP_SDK_CSC_SANDBOX" : "FP_SDK_CSC";
        public static final String CONFIG_REFRESH_TIME =
                ConfigManager.getInstance().isSandbox() ? "CONFIG_REFRESH_TIME_SANDBOX" : "CONFIG_REFRESH_TIME";
        public static final String CONFIG_REFRESH_LANG =
                ConfigManager.getInstance().isSandbox() ? "CONFIG_REFRESH_LANG_SANDBOX" : "CONFIG_REFRESH_LANG";
        public static final String USER_CENTER_ICON_URL =
                ConfigManager.getInstance().isSandbox() ? "USER_CENTER_ICON_URL_SANDBOX" : "USER_CENTER_ICON_URL";
        public static final String USER_CENTER_ICON_PATH =
                ConfigManager.getInstance().isSandbox() ? "USER_CENTER_ICON_PATH_SANDBOX" : "USER_CENTER_ICON_PATH";
    }

    public static class HttpCode {
        public static final int HTTP_400 = 400;
        public static final int HTTP_500 = 500;
        public static final int HTTP_403 = 403;
        public static final int E_HTTP_ERROR = 101000;
    }

    /**
     * Each constant carries a numeric code, an icon asset URI, a title (a key such as
     * fp_account_ui__account_phone or a literal brand name), a subtitle, a helper name and a
     * lowercase social name. Codes, helper names and social names are all distinct, so each lookup
     * finds at most one constant.
     */
    public enum LoginType {
        KEY_LOGIN_TYPE_EMPTY(0, "", "", "", "Empty", "unknown"),
        KEY_LOGIN_TYPE_PHONE(101, "android_asset://fp_res/fp__login_type_phone.png", "fp_account_ui__account_phone",
                "fp_account_ui__unbind", "Phone", "mobile"),
        KEY_LOGIN_TYPE_EMAIL(102, "android_asset://fp_res/fp__login_type_email.png", "fp_account_ui__account_email",
                "fp_account_ui__unbind", "Email", "email"),
        KEY_LOGIN_TYPE_GOOGLE(13, "android_asset://fp_res/fp__login_type_google.png", "Google",
                "fp_account_ui__unbind", "Google", "google"),
        KEY_LOGIN_TYPE_FACEBOOK(10, "android_asset://fp_res/fp__login_type_facebook.png", "Facebook",
                "fp_account_ui__unbind", "Facebook", "facebook"),
        KEY_LOGIN_TYPE_TW(16, "android_asset://fp_res/fp__login_type_tw.png", "Twitter",
                "fp_account_ui__unbind", "Twitter", "twitter"),
        KEY_LOGIN_TYPE_LINE(18, "android_asset://fp_res/fp__login_type_line.png", "Line",
                "fp_account_ui__unbind", "Line", "line"),
        KEY_LOGIN_TYPE_HUAWEI(19, "android_asset://fp_res/fp__login_type_huawei.png", "Huawei",
                "fp_account_ui__unbind", "Huawei", "huawei"),

        KEY_LOGIN_TYPE_GUEST(10087, "android_asset://fp_res/fp__login_type_guest.png", "Guest", "", "Guest", "guest"),
        KEY_LOGIN_QUICK_LOGIN(10086, "", "Quick", "", "Quick", "quick"),
        KEY_LOGIN_TYPE_QQ(20, "android_asset://fp_res/fp__login_type_qq.png", "qq", "fp_account_ui__unbind", "Q", "qq"),
        /**
         * The WeChat title is resolved through FunResUtil once, when the enum is initialized, and
         * keeps that value afterwards.
         */
        KEY_LOGIN_TYPE_WECHAT(11, "android_asset://fp_res/fp__login_type_wechat.png", FunResUtil.getString("fp_ui_wechat"),
                "fp_account_ui__unbind", "WX", "wechat"),
        KEY_LOGIN_TYPE_VK(12, "android_asset://fp_res/fp__login_type_vk.png", "VK", "fp_account_ui__unbind", "VK", "vk"),
        KEY_LOGIN_TYPE_DISCORD(21, "android_asset://fp_res/fp__login_type_discord.png", "Discord",
                "fp_account_ui__unbind", "Discord", "discord");

        public final int code;
        public final String icon;
        public final String title;
        public final String subtitle;
        public final String helperClassName;
        public final String socialName;

        LoginType(int code, String icon, String title, String subtitle, String helperClassName, String socialName) {
            this.code = code;
            this.icon = icon;
            this.title = title;
            this.subtitle = subtitle;
            this.helperClassName = helperClassName;
            this.socialName = socialName;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns false only for phone, email, guest and quick login; every other constant,
         * KEY_LOGIN_TYPE_EMPTY included, counts as social.
         */
        public boolean isSocialType(){
            switch (this){
                case KEY_LOGIN_TYPE_PHONE:
                case KEY_LOGIN_TYPE_EMAIL:
                case KEY_LOGIN_TYPE_GUEST:
                case KEY_LOGIN_QUICK_LOGIN:
                    return false;
                default:
                    return true;
            }
        }

        /**
         * Linear scan over values(); an unknown code such as 999 yields KEY_LOGIN_TYPE_EMPTY
         * rather than null, so callers compare against EMPTY.
         */
        public static LoginType getByCode(int code) {
            for (LoginType value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return KEY_LOGIN_TYPE_EMPTY;
        }

        /**
         * Matches ignoring case, so "wx" finds KEY_LOGIN_TYPE_WECHAT; a null name matches nothing,
         * because equalsIgnoreCase(null) is false, and gives EMPTY.
         */
        public static LoginType getByHelpClassName(String name) {
            for (LoginType value : values()) {
                if (value.helperClassName.equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return KEY_LOGIN_TYPE_EMPTY;
        }

        /**
         * Example: "Google" gives KEY_LOGIN_TYPE_GOOGLE, but "phone" gives EMPTY because the phone
         * entry's social name is "mobile". Passing "unknown" returns EMPTY itself, the same result
         * as a miss.
         */
        public static LoginType getBySocialName(String name) {
            for (LoginType value : values()) {
                if (value.socialName.equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return KEY_LOGIN_TYPE_EMPTY;
        }
    }

    /**
     * These numbers are separate from LoginType: phone is 1 and email 2 here, not 101 and 102, and
     * the second group reuses 1 and 2, so values from the two groups cannot be told apart.
     */
    public static class VerifyCode {
        public static final int KEY_LOGIN_TYPE_PHONE = 1;
        public static final int KEY_LOGIN_TYPE_EMAIL = 2;

        public static final int KEY_CODE_LOGIN = 1;
        public static final int KEY_CODE_BIND = 2;
        public static final int KEY_CODE_UNBIND = 3;
    }

    public static class ActionCode {
        public static final int PAGE_TYPE_SWITCH = 1;
        public static final int PAGE_TYPE_BIND_ROLE = 2;
        public static final int PAGE_TYPE_VERIFY = 3;
        public static final int PAGE_TYPE_LOGIN = 4;
        public static final int PAGE_TYPE_OPEN_USER_CENTER = 6;
        public static final int PAGE_TYPE_SWITCH_BY_VERIFY = 7;
    }
}
