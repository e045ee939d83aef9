package com.milavia.sdk.base.utils;

/**
 * Identifiers that other parts hand in at run time (device fingerprint, AppsFlyer, OAID) and the
 * device figures sent to the servers.
 */
public final class FunDevice {

    private static volatile String sFpDeviceId = "";
    private static volatile String sFpDeviceToken = "";
    private static volatile String sAppsflyerId = "";
    private static volatile String sOaid = "";
    /** Nothing in the tree hands one in yet, so it stays "". */
    private static volatile String sAppInstanceId = "";

    private FunDevice() {
    }

    public static String getFpDeviceId() {
        return sFpDeviceId;
    }

    public static void setFpDeviceId(String id) {
        sFpDeviceId = id == null ? "" : id;
    }

    public static String getFpDeviceToken() {
        return sFpDeviceToken;
    }

    public static void setFpDeviceToken(String token) {
        sFpDeviceToken = token == null ? "" : token;
    }

    public static String getAppsflyerId() {
        return sAppsflyerId;
    }

    public static void setAppsflyerId(String id) {
        sAppsflyerId = id == null ? "" : id;
    }

    public static String getOaid() {
        return sOaid;
    }

    public static void setOaid(String oaid) {
        sOaid = oaid == null ? "" : oaid;
    }

    public static String getAppInstanceId() {
        return sAppInstanceId;
    }

    /** The ad package label the channel packer wrote into the APK; "" when none. */
    public static String getAdPackageLabel() {
        return FunChannelReader.read(FunChannelReader.AD_LABEL_PREFIX);
    }

    public static String getDeviceType() {
        return DeviceUtils.getDeviceType();
    }

    /** The device figures as JSON text, as the servers take "device_info". */
    public static String obtainApiDeviceInfo() {
        return DeviceUtils.getDeviceInfos();
    }
}
