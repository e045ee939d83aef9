// Stand-in for the ad strategy library (com.obterex.fp.ads.strategy): InitConfig.
package com.obterex.fp.ads.strategy.bean;

/**
 * Who asks for rules and where: the app, its ad package and the ad_strategy server.
 */
public class InitConfig {

    private String appId;
    private String baseUrl;
    private String packageId;
    private String subChannelCode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getSubChannelCode() {
        return subChannelCode;
    }

    public void setSubChannelCode(String subChannelCode) {
        this.subChannelCode = subChannelCode;
    }

    @Override
    public String toString() {
        return "InitConfig{appId=" + appId + ", baseUrl=" + baseUrl + ", packageId=" + packageId + ", subChannelCode=" + subChannelCode + "}";
    }
}
