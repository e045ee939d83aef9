package com.obterex.device.fingerprint;

/**
 * Results of the device fingerprint: the SDK's device token and the id the server makes of it.
 */
public interface DeviceFingerCallback {
    void onDeviceId(String deviceId);

    void onDeviceToken(String token);

    void onError(String error);
}
