/*
 * Holds SDK settings taken from server-sent parameters as plain public fields that callers assign
 * directly. Two helpers turn raw values into structured ones: parseBackupDomains splits a
 * comma-separated domain list, and parseLoginConfig sorts a flat JSON config into per-login-type
 * JSON objects kept in socialConfig. parseLoginConfig adds to socialConfig rather than replacing
 * it, so repeated calls merge keys into the existing entries.
 */
package com.obterex.sdk.fpx.obterex;

import android.text.TextUtils;

import com.milavia.sdk.base.utils.ArrayUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.account.impl.ConstantInternal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * description : sdk配置文件 解析服务器下发参数
 */
public class Config {

    public String fpxAppId;
    public String channelId;
    public int subjectId;
    public String fpxApiKey;
    public byte[] fpxApiIV;
    public String apiKey;
    public String apiIV;
    public String apiVersion = "v1";
    public String appSecret;
    public String fpxAppSecret;
    public String fpxServerUrl;
    public String packageId;
    public String subChannelId;
    public String lang;
    public boolean isSandbox;
    public int isOpenLoginToast = 1;
    public int isShowDeleteBtn;
    public int isShowStartNewGameBtn;
    public int isOpenQuickLogin;
    public String passportUrl;
    public String[] fpxAccountBackupUrls;
    public String[] passportBackupUrls;
    // 风控配置
    public String rishSMOrganization ;
    public String riskSMAppId ;
    // vp配置
    public String smVOrganization;
    public String smVAppId;
    public Map<ConstantInternal.LoginType, JSONObject> socialConfig = new HashMap<>();

    /**
     * Splits on commas with no trimming, so "a.com, b.com" yields "a.com" and " b.com"; null or
     * empty input returns the shared empty array.
     */
    public String[] parseBackupDomains(String backupDomainsStr) {
        if (!TextUtils.isEmpty(backupDomainsStr)) {
            return backupDomainsStr.split(",");
        }
        return ArrayUtils.EMPTY_STR_ARRAY;
    }

    public void parseLoginConfig(JSONObject config) {
        // 默认添加Facebook 一键登录
        socialConfig.put(ConstantInternal.LoginType.KEY_LOGIN_TYPE_FACEBOOK, new JSONObject());
        Iterator<String> iterator = config.keys();
        while (iterator.hasNext()) {
            String name = iterator.next();
            String nameLoginType = name.toLowerCase(Locale.ENGLISH);
            for (ConstantInternal.LoginType loginType : ConstantInternal.LoginType.values()) {
                // Matching is a lowercase substring test, so one key can land in every login type
                // whose socialName it contains, while keys matching none are dropped.
                if (nameLoginType.contains(loginType.socialName)) {
                    JSONObject sdkConfig = socialConfig.get(loginType);
                    if (sdkConfig == null) {
                        sdkConfig = new JSONObject();
                        socialConfig.put(loginType, sdkConfig);
                    }
                    // The original key casing is kept when the value is copied into the per-type
                    // object.
                    FunJson.put(sdkConfig, name, config.opt(name));
                }
            }
        }
    }
}
