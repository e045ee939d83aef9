package com.obterex.sdk;

/**
 * Push settings shared by the push module: filled by the push plugin's init (and userId at device
 * token registration), read by the push server API, BI and the notification channels.
 */
public class FcmPushConfig {
    /** Push server domain, servers.push.domain of the app config. */
    public static String serverUrl;
    public static String lang;
    public static String appId;
    /** AES iv and key of the request bodies, HMAC key of the AUTH header. */
    public static String mApiIV;
    public static String mAppSecret;
    public static String mApiKey;
    /** Sound names of the notification channels, comma separated, e.g. "coin.mp3,bell". */
    public static String mSoundName;
    /** Account id of the logged-in user; requests leave user_id out while it is null. */
    public static String userId;
}
