package com.obterex.sdk.fpx.core.data;

/**
 * 设备信息 (deprecated holder; the fields live in DeviceUtils.FPDeviceInfo)
 */
public class FPXDeviceData {
}
