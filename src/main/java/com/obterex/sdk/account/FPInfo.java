/*
 * Holds the account SDK's configuration and device identity as public mutable fields that other
 * code reads and writes directly. merge overlays a second instance onto this one, copying a value
 * only when it is set there, so partial configurations can be layered in order with later set
 * values winning. restoreAgreePrivacy derives the privacy default from gameArea, so its result
 * depends on the area the last merge left. toString lists every field.
 */
package com.obterex.sdk.account;

import com.milavia.sdk.base.utils.ArrayUtils;
import com.obterex.sdk.account.impl.ConstantInternal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FPInfo {
    public String ApiKey;//配置中的ApiKey
    public byte[] ApiIV;//配置中的加密向量
    /**
     * Defaults to v1 and is never changed by merge.
     */
    public String ApiVersion= "v1";//版本号
    public String ServerUrl;//配置中的域名
    public String[] passportBackupUrls;//passport灾备域名
    public String lang;//语言
    public String SmVOrganization;//防拔插 组织标识
    public String SmVAppid;//防拔插 appID
    public boolean isOpenSwitch = false;//控制开关
    public boolean isOpenGuest = false;//控制是否支持游客模式
    public boolean isOpenQuickLogin = false;//控制是否支持秒登
    public boolean isFromFPXSDK = false;//是否来自FPX SDK
    public boolean isDeleteAccountEnable = false;//是否开放删除账号功能
    public String AppSecret;//应用的appSecret
    public String AppId;//应用的appid
    public String channelId;//渠道id
    public String packageId;
    public String riskSMAppId;//风控appId
    public String rishSMOrganization;//风控organization
    public String[] fpxAccountBackupUrls;//fpx灾备域名
    public String fpxApiKey;//FPX的ApiKey
    public byte[] fpxApiIV;//FPX的加密向量
    public String fpxServerUrl;//FPX配置中的域名
    public String fpxAppSecret;//FPX的appSecret
    public String fpxAppId;//FPX的appid
    public String googleClientId;// google登陆的clientId
    public String fpDeviceToken;//设备token
    public String fpDeviceId;//设备id
    //用户所在的游戏地区
    public FPAccountAreaEnum gameArea = FPAccountAreaEnum.GLOBAL;
    public boolean isShowDeleteBtn = false;//是否在profile展示删除按钮
    public boolean isShowStartNewGameBtn = false;//是否展示开始新游戏按钮
    /**
     * Zero means unset, so merge copies only a non-zero subjectId.
     */
    public int subjectId = 0;
    /**
     * merge does not carry this flag over. It is set by agreePrivacy, by restoreAgreePrivacy or
     * directly.
     */
    public boolean isDefaultPrivacyAgree = false;
    public boolean isSandbox = false;
    /**
     * Starts empty and is keyed by login type. merge adds the other instance's entries to this map
     * instead of replacing it.
     */
    public Map<ConstantInternal.LoginType, JSONObject> socialConfig = new HashMap<>();
    public String richAuthId;
    public String subChannelId;

    public void agreePrivacy() {
        this.isDefaultPrivacyAgree = true;
    }

    /**
     * GLOBAL gives true and every other area gives false, overwriting any earlier agreePrivacy.
     * Example: after a merge sets gameArea to a non-GLOBAL value, calling this turns the flag off.
     */
    public void restoreAgreePrivacy() {
        if(gameArea==FPAccountAreaEnum.GLOBAL){
            this.isDefaultPrivacyAgree = true;
        }else{
            this.isDefaultPrivacyAgree = false;
        }
    }

    /**
     * Neither info nor its socialConfig may be null, because the first field read or putAll would
     * throw NullPointerException.
     */
    public void merge(FPInfo info) {
        // Strings here and below are copied only when non-null and non-empty, so an unset or empty
        // value in info never blanks a value already held.
        if (info.AppId != null && !info.AppId.isEmpty()) {
            this.AppId = info.AppId;
        }
        if (info.AppSecret != null && !info.AppSecret.isEmpty()) {
            this.AppSecret = info.AppSecret;
        }
        if (info.ApiKey != null && !info.ApiKey.isEmpty()) {
            this.ApiKey = info.ApiKey;
        }
        // Flags can only switch on: a true in info sets the field, and a false leaves it as it is.
        // So merge cannot turn an enabled feature off.
        if (info.isOpenSwitch) {
            this.isOpenSwitch = true;
        }
        if (info.isOpenGuest) {
            this.isOpenGuest = true;
        }
        if (info.isFromFPXSDK) {
            this.isFromFPXSDK = true;
        }
        if (info.isOpenQuickLogin) {
            this.isOpenQuickLogin = true;
        }
        if (info.isDeleteAccountEnable) {
            this.isDeleteAccountEnable = true;
        }
        if (info.isOpenQuickLogin) {
            this.isOpenQuickLogin = true;
        }

        if (info.ServerUrl != null && !info.ServerUrl.isEmpty()) {
            this.ServerUrl = info.ServerUrl;
        }
        // A backup URL array is taken only when ArrayUtils.isEmpty reports it as non-empty. The
        // array reference itself is stored, so later changes to that array show in both objects.
        if(!ArrayUtils.isEmpty(info.passportBackupUrls)){
            this.passportBackupUrls = info.passportBackupUrls;
        }

        if (info.lang != null && !info.lang.isEmpty()) {
            this.lang = info.lang;
        }

        if (info.googleClientId != null && !info.googleClientId.isEmpty()) {
            this.googleClientId = info.googleClientId;
        }

        if (info.SmVOrganization != null && !info.SmVOrganization.isEmpty()) {
            this.SmVOrganization = info.SmVOrganization;
        }
        if (info.SmVAppid != null && !info.SmVAppid.isEmpty()) {
            this.SmVAppid = info.SmVAppid;
        }
        if (info.fpDeviceId != null && !info.fpDeviceId.isEmpty()) {
            this.fpDeviceId = info.fpDeviceId;
        }
        if (info.fpDeviceToken != null && !info.fpDeviceToken.isEmpty()) {
            this.fpDeviceToken = info.fpDeviceToken;
        }
        // Unlike the flags, the area can change in either direction. Only a null area is ignored.
        if (info.gameArea != null && this.gameArea!=info.gameArea) {
            this.gameArea = info.gameArea;
        }

        // An IV array is taken only when it is longer than 8 bytes: a 16-byte array replaces the
        // current one, while an 8-byte or shorter one is ignored. fpxApiIV below follows the same
        // rule.
        if (info.ApiIV != null && info.ApiIV.length > 8) {
            this.ApiIV = info.ApiIV;
        }

        if (info.fpxAppId != null && !info.fpxAppId.isEmpty()) {
            this.fpxAppId = info.fpxAppId;
        }
        if (info.fpxAppSecret != null && !info.fpxAppSecret.isEmpty()) {
            this.fpxAppSecret = info.fpxAppSecret;
        }
        if (info.fpxApiKey != null && !info.fpxApiKey.isEmpty()) {
            this.fpxApiKey = info.fpxApiKey;
        }
        if (info.fpxApiIV != null && info.fpxApiIV.length > 8) {
            this.fpxApiIV = info.fpxApiIV;
        }
        if (info.fpxServerUrl != null && !info.fpxServerUrl.isEmpty()) {
            this.fpxServerUrl = info.fpxServerUrl;
        }
        if(!ArrayUtils.isEmpty(info.fpxAccountBackupUrls)){
            this.fpxAccountBackupUrls = info.fpxAccountBackupUrls;
        }

        if (info.channelId != null && !info.channelId.isEmpty()) {
            this.channelId = info.channelId;
        }

        if (info.packageId != null && !info.packageId.isEmpty()) {
            this.packageId = info.packageId;
        }

        if (info.riskSMAppId != null && !info.riskSMAppId.isEmpty()) {
            this.riskSMAppId = info.riskSMAppId;
        }
        if (info.rishSMOrganization != null && !info.rishSMOrganization.isEmpty()) {
            this.rishSMOrganization = info.rishSMOrganization;
        }

        if (info.isShowDeleteBtn) {
            this.isShowDeleteBtn = true;
        }
        if (info.isShowStartNewGameBtn) {
            this.isShowStartNewGameBtn = true;
        }
        if (info.isSandbox) {
            this.isSandbox = true;
        }
        // Entries from info overwrite same-key entries here, and keys only this object has are
        // kept.
        this.socialConfig.putAll(info.socialConfig);
        if (info.packageId != null && !info.packageId.isEmpty()) {
            this.packageId = info.packageId;
        }

        // Any non-zero value overrides the current one, negative values included.
        if (info.subjectId!= 0) {
            this.subjectId = info.subjectId;
        }
        if (info.subChannelId!= null  && !info.subChannelId.isEmpty()) {
            this.subChannelId = info.subChannelId;
        }
        if (info.richAuthId!= null && !info.richAuthId.isEmpty()) {
            this.richAuthId = info.richAuthId;
        }
    }

    /**
     * Null fields print as null, and arrays go through Arrays.toString, so IV bytes appear as
     * lists of signed decimal numbers.
     */
    @Override
    public String toString() {
        return "FPInfo{" +
                "AppId='" + AppId + '\'' +
                ", AppSecret='" + AppSecret + '\'' +
                ", ApiKey='" + ApiKey + '\'' +
                ", ApiIV=" + Arrays.toString(ApiIV) +
                ", ApiVersion='" + ApiVersion + '\'' +
                ", ServerUrl='" + ServerUrl + '\'' +
                ", passportBackupUrls=" + Arrays.toString(passportBackupUrls) +
                ", lang='" + lang + '\'' +
                ", SmVOrganization='" + SmVOrganization + '\'' +
                ", SmVAppid='" + SmVAppid + '\'' +
                ", fpDeviceId='" + fpDeviceId + '\'' +
                ", fpDeviceToken='" + fpDeviceToken + '\'' +
                ", googleClientId='" + googleClientId + '\'' +
                ", isOpenSwitch=" + isOpenSwitch +
                ", isOpenGuest=" + isOpenGuest +
                ", isOpenQuickLogin=" + isOpenQuickLogin +
                ", isFromFPXSDK=" + isFromFPXSDK +
                ", isDeleteAccountEnable=" + isDeleteAccountEnable +
                ", isShowDeleteBtn=" + isShowDeleteBtn +
                ", isShowStartNewGameBtn=" + isShowStartNewGameBtn +
                ", subjectId=" + subjectId +
                ", gameArea=" + gameArea +
                ", fpxAppId='" + fpxAppId + '\'' +
                ", fpxAppSecret='" + fpxAppSecret + '\'' +
                ", fpxApiKey='" + fpxApiKey + '\'' +
                ", fpxApiIV=" + Arrays.toString(fpxApiIV) +
                ", fpxServerUrl='" + fpxServerUrl + '\'' +
                ", fpxAccountBackupUrls=" + Arrays.toString(fpxAccountBackupUrls) +
                ", channelId='" + channelId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", riskSMAppId='" + riskSMAppId + '\'' +
                ", rishSMOrganization='" + rishSMOrganization + '\'' +
                ", richAuthId='" + richAuthId + '\'' +
                ", isDefaultPrivacyAgree=" + isDefaultPrivacyAgree +
                ", isSandbox=" + isSandbox +
                ", socialConfig=" + socialConfig +
                ", subChannelId='" + subChannelId + '\'' +
                '}';
    }
}
