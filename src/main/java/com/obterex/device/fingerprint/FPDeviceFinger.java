package com.obterex.device.fingerprint;

import com.milavia.sdk.base.log.FunLog;

/**
 * Static entry points; every call goes to the single FPDeviceFingerInternal instance.
 */
public class FPDeviceFinger {
    static {
        // Runs once, when the class is first loaded.
        FunLog.logVersion("fp.device-finger",
                "2.2.0",
                "2.17.1",
                "e36e88aeb4965b453ba9c37a6a033f16f734dd0d");
    }

    /**
     * 初始化设备指纹。
     *
     * @param accountInitConf 配置信息，为 json 格式的字符串。
     *                        E.g. "{
     *                                "smOrganization": "<organization>",
     *                                "smPublicKey": "<public key>",
     *                                "smAppId": "<app id>",
     *                                "smPrivateHost": "https://fp.example:18081"
     *                        }"
     * @param callback        回调
     */
    public static void initDeviceFinger(String accountInitConf, DeviceFingerCallback callback) {
        FPDeviceFingerInternal.INSTANCE.initDeviceFinger(accountInitConf, callback);
    }

    /**
     * 注册回调。
     *
     * @param callback        回调
     */
    public static void registerCallback(DeviceFingerCallback callback) {
        // A device id and token that are already known are delivered to this callback at once.
        FPDeviceFingerInternal.INSTANCE.registerCallback( callback);
    }

    public static String getFpDeviceId() {

        // Stays null until initDeviceFinger or a server reply sets it.
        return FPDeviceFingerInternal.INSTANCE.getFpDeviceId();
    }
}
