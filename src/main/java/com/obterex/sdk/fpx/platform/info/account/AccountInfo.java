package com.obterex.sdk.fpx.platform.info.account;

import java.util.Map;

/**
 * A channel account to verify with the FPX account server: the channel's user id and token, and
 * any extra channel data (sent as channel_data).
 */
public class AccountInfo {
    public String userId;
    public String token;
    public Map<String, ?> otherData;

    public AccountInfo() {
    }

    public AccountInfo(String userId, String token, Map<String, ?> otherData) {
        this.userId = userId;
        this.token = token;
        this.otherData = otherData;
    }

    @Override
    public String toString() {
        return "AccountInfo{userId='" + userId + "', token='" + token + "', otherData=" + otherData + '}';
    }
}
