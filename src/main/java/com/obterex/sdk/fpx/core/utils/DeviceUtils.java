package com.obterex.sdk.fpx.core.utils;

import com.obterex.sdk.fpx.core.data.FPXDeviceData;

/**
 * The core's old device-info entry, kept for the deprecated FPXData.getDeviceData(); the device
 * fields themselves live in com.milavia.sdk.base.utils.DeviceUtils.
 */
public class DeviceUtils {

    public static FPXDeviceData getDeviceInfo() {
        return new FPXDeviceData();
    }
}
