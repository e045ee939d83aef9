package com.obterex.sdk.account.bean;

import org.json.JSONObject;

/**
 * The credential a social sign-in hands back, sent to the account server as social_id,
 * access_token, social_name, social_email and social_data.
 */
public class SocialInfo {
    private String socialId;
    private String socialToken;
    private String socialName;
    private String socialEmail;
    private JSONObject socialData;

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialToken() {
        return socialToken;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public String getSocialName() {
        return socialName;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    public String getSocialEmail() {
        return socialEmail;
    }

    public void setSocialEmail(String socialEmail) {
        this.socialEmail = socialEmail;
    }

    public JSONObject getSocialData() {
        return socialData;
    }

    public void setSocialData(JSONObject socialData) {
        this.socialData = socialData;
    }
}
