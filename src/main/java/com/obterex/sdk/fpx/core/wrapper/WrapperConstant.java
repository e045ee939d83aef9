/*
 * Holds compile-time constants shared by the SDK's module wrappers: config file names, JSON keys
 * for module entries and, per module, a module name, function names and parameter keys. Each
 * module appears twice, as a deprecated nested class with mostly long names (WRAPPER_NAME, FUNC_,
 * KEY_) and as a C-prefixed replacement with short names (W_NAME, F_, K_). Where both define a
 * name, the values match, and the newer classes add some entries. Because the values are static
 * final literals, they are copied into calling classes, which must be recompiled when a value here
 * changes.
 */
package com.obterex.sdk.fpx.core.wrapper;

public class WrapperConstant {
    /**
     * WrapperConfigInternal reads this file directly in its callback overload, and in the
     * map-returning overload only after the encrypted module file comes back empty.
     */
    public static final String CONFIG_WRAPPER = "fpx_module_config.json";
    /**
     * The plain main config that WrapperConfigInternal.getFpxConfig reads when the encrypted main
     * file is empty.
     */
    public static final String CONFIG_FPX = "fpx_config.json";
    public static final String EXTR = "extr";
    /**
     * WrapperConfigInternal keys module entries with its own literal of this same text rather than
     * with this constant, so the two must be kept equal by hand.
     */
    public static final String MODULE_NAME = "module_name";
    public static final String CLASS_NAME = "module_class_name";
    public static final String PLUGIN_CLASS_NAME = "plugin_class_name";
    public static final String SDK_TYPE = "sdk_type";
    public static final String SDK_ID = "sdk_id";
    public static final String SDK_LIST = "sdk_list";
    public static final String AD_MAPPING = "ad_mapping";
    /**
     * This is an int, while SDK_TYPE_ONLY_LOGIN and SDK_TYPE_ONLY_PAY are Strings.
     */
    public static final int SDK_TYPE_LOGIN_PAY = 0;
    public static final String SDK_TYPE_ONLY_LOGIN = "ChannelUseTypeOnlyLogin";
    public static final String SDK_TYPE_ONLY_PAY = "ChannelUseTypeOnlyPay";

    private WrapperConstant() {
    }

    /**
     * Here the module name and the share function hold the same text, "share", so only the context
     * of use tells them apart.
     */
    @Deprecated
    public static final class Share {
        public static final String WRAPPER_NAME = "share";
        public static final String FUNC_GET_AVAILABLE_CHANNELS = "getAvailableChannels";
        public static final String FUNC_SHARE = "share";
    }

    /**
     * The lower-case deprecated classes that follow keep their names as they stand; each has a
     * C-prefixed counterpart further down with equal values.
     */
    @Deprecated
    public static final class webview {
        public static final String WRAPPER_NAME = "webview";
        public static final String FUNC_SHOW = "show";
        public static final String FUNC_CLOSE = "close";
    }

    @Deprecated
    public static final class push {
        public static final String WRAPPER_NAME = "push";
    }

    @Deprecated
    public static final class cms {
        public static final String WRAPPER_NAME = "cms";
    }

    @Deprecated
    public static final class crash {
        public static final String WRAPPER_NAME = "crash";
    }

    @Deprecated
    public static final class common {
        public static final String WRAPPER_NAME = "common";
    }

    /**
     * The module name is "tracking", not "stats". WRAPPER_CLASS is a fully qualified class name
     * held as text, so moving or renaming that class does not update it, and nothing checks it at
     * compile time.
     */
    @Deprecated
    public static final class stats {
        public static final String WRAPPER_NAME = "tracking";
        public static final String FUNC_TRACK = "track";
        public static final String FUNC_TRACK_CUSTOM = "trackCustom";
        public static final String FUNC_TRACK_OVERRIDE_PROPERTIES = "overrideProperties";
        public static final String KEY_EVENT = "event";
        public static final String WRAPPER_CLASS = "com.obterex.sdk.fpx.core.wrapper.stats.StatsWrapper";
    }

    @Deprecated
    public static final class tools {
        public static final String WRAPPER_NAME = "tools";
        public static final String WRAPPER_CLASS = "com.obterex.sdk.fpx.tools.ToolsWrapper";
    }

    @Deprecated
    public static final class userverify {
        public static final String WRAPPER_NAME = "userverify";
        public static final String FUNC_INIT = "init";
    }

    @Deprecated
    public static final class privacy {
        public static final String WRAPPER_NAME = "privacy";
        public static final String FUNC_OPEN = "open";
    }

    /**
     * FUNC_iS_NEW_DATA keeps its mixed-case field name; CNotice.F_IS_NEW_DATA holds the same
     * value, isNewData.
     */
    @Deprecated
    public static final class notice {
        public static final String WRAPPER_NAME = "notice";
        public static final String FUNC_OPEN = "open";
        public static final String FUNC_CLOSE = "close";
        public static final String FUNC_iS_NEW_DATA = "isNewData";
    }

    /**
     * The key texts mix snake_case (event_id, role_id) and camelCase (productId, productName);
     * each is used exactly as written, so their case must be kept.
     */
    @Deprecated
    public static final class advert {
        public static final String WRAPPER_NAME = "advert";
        public static final String KEY_EVENT_ID = "event_id";
        public static final String KEY_PRODUCT_ID = "productId";
        public static final String KEY_PRODUCT_NAME = "productName";
        public static final String KEY_CURRENCY = "currency";
        public static final String KEY_PRICE = "price";
        public static final String KEY_ROLE_ID = "role_id";
        public static final String KEY_ROLE_NAME = "role_name";
        public static final String KEY_ROLE_LEVEL = "role_level";
        public static final String KEY_ROLE_VIP_LEVEL_UP = "role_vip_level_up";
        public static final String KEY_GAME_SERVER_MIX = "game_server_mix";
        public static final String KEY_GAME_ORDER_ID = "game_order_id";
        public static final String FUNC_TRACK = "track";
    }

    /**
     * KEY_ROLE_LEVEL is "level" rather than "roleLevel", and KEY_GAME_SESSION_ID holds its text as
     * written. CPlatform repeats both values, so a change must be made in both classes.
     */
    @Deprecated
    public static final class platform {
        public static final String WRAPPER_NAME = "platform";
        public static final String KEY_ROLE_CREATE_TIME = "roleCreateTime";
        public static final String KEY_VIP_LEVEL = "vipLevel";
        public static final String KEY_GAME_SESSION_ID = "gameSesvipLevelsionId";
        public static final String KEY_ROLE_ID = "roleId";
        public static final String KEY_ROLE_NAME = "roleName";
        public static final String KEY_ROLE_LEVEL = "level";
        public static final String KEY_SERVER_ID = "serverId";
        public static final String KEY_SERVER_NAME = "serverName";
        public static final String KEY_PRODUCT_ID = "productId";
        public static final String KEY_PRODUCT_NAME = "productName";
        public static final String KEY_PRODUCT_DESC = "productDesc";
        public static final String KEY_PRICE = "price";
        public static final String KEY_FP_ID = "fpId";
        public static final String KEY_AID = "aid";
        public static final String KEY_PAY_EXTRA = "payExtra";
        public static final String KEY_PAY_CALLBACK = "callbackUrl";
        public static final String KEY_POINT_NAME = "pointName";
        public static final String KEY_POINT_RATE = "pointRate";
        public static final String KEY_ORDER_TITLE = "orderTitle";
        public static final String FUNC_INIT = "init";
        public static final String FUNC_LOGIN = "login";
        public static final String FUNC_USER_VERIFY = "userVerify";
        public static final String FUNC_PAY = "pay";
        public static final String FUNC_LOGOUT = "logout";
        public static final String FUNC_ACCOUNT_UPGRADE = "upgrade";
        public static final String FUNC_EXIT = "exit";
        public static final String FUNC_CREATE_ROLE = "createRole";
        public static final String FUNC_LEVEL_UP = "levelUp";
        public static final String FUNC_ENTER_GAME = "enterGame";
        public static final String FUNC_OPEN_LOGIN_PAGE = "openLoginPage";
        public static final String FUNC_BIND = "bind";
        public static final String FUNC_UNBIND = "unbind";
        public static final String FUNC_GET_PRODUCT_LIST = "getProductsInfo";
        public static final String FUNC_GET_ACCOUNT_INFO = "getAccountInfo";
        public static final String FUNC_HAS_USER_CENTER = "hasUserCenter";
        public static final String FUNC_OPEN_USER_CENTER = "openUserCenter";
        public static final String FUNC_HAS_FORUM = "hasForum";
        public static final String FUNC_OPEN_FORUM = "openForum";
        public static final String FUNC_HAS_LOGOUT = "hasLogout";
    }

    /**
     * These are the keys of a callback result. CCallback drops the FPX_ prefix from the field
     * names but keeps the same values.
     */
    @Deprecated
    public static final class callback {
        public static final String FPX_CALLBACK_CODE = "code";
        public static final String FPX_CALLBACK_MSG = "msg";
        public static final String FPX_CALLBACK_DATA = "data";
    }

    /**
     * The PERMISSION_ values are Android manifest permission names, which the platform matches
     * exactly, so they must not be altered.
     */
    @Deprecated
    public static final class permission {
        public static final String WRAPPER_NAME = "permission";
        public static final String WRAPPER_CLASS = "com.obterex.sdk.fpx.permission.PermissionWrapper";
        public static final String FUNC_REQUEST = "requestPermission";
        public static final String KEY_PERMISSION = "permission";
        public static final String KEY_PERMISSION_FORCE = "permission_force";
        public static final String KEY_PERMISSION_NAME = "permission_name";
        public static final String KEY_PERMISSION_DESC = "permission_desc";
        public static final String KEY_PERMISSION_SHOW_NAME = "permission_show_name";
        public static final String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final String PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        public static final String PERMISSION_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    }

    /**
     * The replacement classes begin here. Each has a private constructor, so it serves only as a
     * holder of constants.
     */
    public static final class CShare {
        public static final String W_NAME = "share";
        public static final String F_GET_AVAILABLE_CHANNELS = "getAvailableChannels";
        public static final String F_SHARE = "share";

        private CShare() {
        }
    }

    /**
     * W_CLASS repeats the deprecated stats.WRAPPER_CLASS text and carries the same lack of any
     * compile-time check.
     */
    public static final class CStats {
        public static final String W_NAME = "tracking";
        public static final String F_TRACK = "track";
        public static final String F_TRACK_CUSTOM = "trackCustom";
        public static final String F_TRACK_OVERRIDE_PROPERTIES = "overrideProperties";
        public static final String K_EVENT = "event";
        public static final String W_CLASS = "com.obterex.sdk.fpx.core.wrapper.stats.StatsWrapper";

        private CStats() {
        }
    }

    /**
     * W_CLASS is held as text, like the other class-name constants, so a rename of that class must
     * be mirrored here by hand.
     */
    public static final class CTools {
        public static final String W_NAME = "tools";
        public static final String W_CLASS = "com.obterex.sdk.fpx.tools.ToolsWrapper";

        private CTools() {
        }
    }

    public static final class CUserVerify {
        public static final String W_NAME = "userverify";
        public static final String F_INIT = "init";

        private CUserVerify() {
        }
    }

    public static final class CPrivacy {
        public static final String W_NAME = "privacy";
        public static final String F_OPEN = "open";

        private CPrivacy() {
        }
    }

    /**
     * F_IS_NEW_DATA is the upper-case spelling of the deprecated FUNC_iS_NEW_DATA; both hold
     * isNewData.
     */
    public static final class CNotice {
        public static final String W_NAME = "notice";
        public static final String F_OPEN = "open";
        public static final String F_CLOSE = "close";
        public static final String F_IS_NEW_DATA = "isNewData";

        private CNotice() {
        }
    }

    public static final class CWebView {
        public static final String W_NAME = "webview";
        public static final String F_SHOW = "show";
        public static final String F_CLOSE = "close";

        private CWebView() {
        }
    }

    /**
     * CPush, CCms and CCrash define only a module name; no function or key constants exist for
     * these modules here.
     */
    public static final class CPush {
        public static final String W_NAME = "push";

        private CPush() {
        }
    }

    public static final class CCms {
        public static final String W_NAME = "cms";

        private CCms() {
        }
    }

    public static final class CCrash {
        public static final String W_NAME = "crash";

        private CCrash() {
        }
    }

    /**
     * Only CCommon defines the help-center functions and K_CALLBACK_WRAPPER; the deprecated common
     * class has just the module name.
     */
    public static final class CCommon {
        public static final String W_NAME = "common";
        public static final String F_OPEN_HELP_CENTER = "openHelpCenter";
        public static final String F_HAS_HELP_CENTER = "hasHelpCenter";
        public static final String F_GET_HELP_CENTER_UNREAD = "getHelpCenterUnread";
        public static final String K_CALLBACK_WRAPPER = "callbackWrapper";

        private CCommon() {
        }
    }

    /**
     * F_SET_AD_CONFIG exists only in this class and not in the deprecated advert class; every
     * other value matches advert.
     */
    public static final class CAdvert {
        public static final String W_NAME = "advert";
        public static final String K_EVENT_ID = "event_id";
        public static final String K_PRODUCT_ID = "productId";
        public static final String K_PRODUCT_NAME = "productName";
        public static final String K_CURRENCY = "currency";
        public static final String K_PRICE = "price";
        public static final String K_ROLE_ID = "role_id";
        public static final String K_ROLE_NAME = "role_name";
        public static final String K_ROLE_LEVEL = "role_level";
        public static final String K_ROLE_VIP_LEVEL_UP = "role_vip_level_up";
        public static final String K_GAME_SERVER_MIX = "game_server_mix";
        public static final String K_GAME_ORDER_ID = "game_order_id";
        public static final String F_TRACK = "track";
        public static final String F_SET_AD_CONFIG = "setAdConfig";

        private CAdvert() {
        }
    }

    /**
     * Matches the deprecated platform class field for field, so a changed value has to be made in
     * both places.
     */
    public static final class CPlatform {
        public static final String W_NAME = "platform";
        public static final String K_ROLE_CREATE_TIME = "roleCreateTime";
        public static final String K_VIP_LEVEL = "vipLevel";
        /**
         * This repeats platform.KEY_GAME_SESSION_ID exactly, including its spelling.
         */
        public static final String K_GAME_SESSION_ID = "gameSesvipLevelsionId";
        public static final String K_ROLE_ID = "roleId";
        public static final String K_ROLE_NAME = "roleName";
        public static final String K_ROLE_LEVEL = "level";
        public static final String K_SERVER_ID = "serverId";
        public static final String K_SERVER_NAME = "serverName";
        public static final String K_PRODUCT_ID = "productId";
        public static final String K_PRODUCT_NAME = "productName";
        public static final String K_PRODUCT_DESC = "productDesc";
        public static final String K_PRICE = "price";
        public static final String K_FP_ID = "fpId";
        public static final String K_AID = "aid";
        public static final String K_PAY_EXTRA = "payExtra";
        public static final String K_PAY_CALLBACK = "callbackUrl";
        public static final String K_POINT_NAME = "pointName";
        public static final String K_POINT_RATE = "pointRate";
        public static final String K_ORDER_TITLE = "orderTitle";
        public static final String F_INIT = "init";
        public static final String F_LOGIN = "login";
        public static final String F_USER_VERIFY = "userVerify";
        public static final String F_PAY = "pay";
        public static final String F_LOGOUT = "logout";
        public static final String F_ACCOUNT_UPGRADE = "upgrade";
        public static final String F_EXIT = "exit";
        public static final String F_CREATE_ROLE = "createRole";
        public static final String F_LEVEL_UP = "levelUp";
        public static final String F_ENTER_GAME = "enterGame";
        public static final String F_OPEN_LOGIN_PAGE = "openLoginPage";
        public static final String F_BIND = "bind";
        public static final String F_UNBIND = "unbind";
        public static final String F_GET_PRODUCT_LIST = "getProductsInfo";
        public static final String F_GET_ACCOUNT_INFO = "getAccountInfo";
        public static final String F_HAS_USER_CENTER = "hasUserCenter";
        public static final String F_OPEN_USER_CENTER = "openUserCenter";
        public static final String F_HAS_FORUM = "hasForum";
        public static final String F_OPEN_FORUM = "openForum";
        public static final String F_HAS_LOGOUT = "hasLogout";

        private CPlatform() {
        }
    }

    /**
     * Same three values as the deprecated callback class, under shorter field names.
     */
    public static final class CCallback {
        public static final String CALLBACK_CODE = "code";
        public static final String CALLBACK_MSG = "msg";
        public static final String CALLBACK_DATA = "data";

        private CCallback() {
        }
    }

    /**
     * Adds F_REQUESTS, F_CHECK and the keys title, content, cancel, go and alert, none of which
     * the deprecated permission class defines.
     */
    public static final class CPermission {
        public static final String W_NAME = "permission";
        public static final String W_CLASS = "com.obterex.sdk.fpx.permission.PermissionWrapper";
        public static final String F_REQUEST = "requestPermission";
        public static final String F_REQUESTS = "requestPermissions";
        public static final String F_CHECK = "checkPermissions";
        public static final String K_TITLE = "title";
        public static final String K_CONTENT = "content";
        public static final String K_CANCEL = "cancel";
        public static final String K_GO = "go";
        public static final String K_ALERT = "alert";
        public static final String K_PERMISSION = "permission";
        public static final String K_PERMISSION_FORCE = "permission_force";
        public static final String K_PERMISSION_NAME = "permission_name";
        public static final String K_PERMISSION_DESC = "permission_desc";
        public static final String K_PERMISSION_SHOW_NAME = "permission_show_name";
        public static final String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final String PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        public static final String PERMISSION_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";

        private CPermission() {
        }
    }
}
