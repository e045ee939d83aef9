/*
 * Holds the account configuration in one lazily created instance and decides when that
 * configuration must be fetched again. The caller sets build info (API key, secret, language),
 * which drives the refresh decision. The config is taken from memory first, then from JSON saved
 * in shared preferences, then from built-in regional defaults. saveConfig stores the JSON with a
 * timestamp and the language, and isNeedHttpRequest compares those with the current build info and
 * a 24-hour window. A separately saved list of country calling codes fills the config's csc list
 * when that list is empty.
 */
package com.obterex.sdk.account.impl;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.account.FPInfo;
import com.obterex.sdk.account.bean.FPConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * False by default and changed only through setSandbox.
     */
    private boolean isSandbox = false;

    /**
     * Created on the first getInstance call and reused afterwards. getConfig and isKorea also go
     * through it.
     */
    private static ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * A null argument is ignored, so this setter can never make buildInfo null.
     */
    public void setBuildInfo(FPInfo info) {
        if (info != null)
            this.buildInfo = info;
    }

    public FPInfo getBuildInfo() {
        return this.buildInfo;
    }

    /**
     * This initializer runs at construction even though it sits after the methods, so getBuildInfo
     * returns a default FPInfo before setBuildInfo is ever called.
     */
    private FPInfo buildInfo = new FPInfo();

    /**
     * Stays null until setConfig, getConfig, getDefaultConfig or isNeedHttpRequest fills it.
     */
    private FPConfig fpConfig;

    /**
     * A null argument is ignored and the previous config is kept.
     */
    public void setConfig(FPConfig fpConfig) {
        if (fpConfig != null) {
            this.fpConfig = fpConfig;
        }
    }

    /**
     * Looks in three places in order: the in-memory field, then the saved JSON parsed by
     * getFpConfigCache, then getDefaultConfig. After any call the field holds a value, so JSON
     * saved later is not read again through this method.
     */
    public FPConfig getConfig() {
        if (this.fpConfig == null) {
            this.fpConfig = getInstance().getFpConfigCache();
        }
        if (this.fpConfig == null) {
            // The return value is not needed here because getDefaultConfig stores its result in
            // fpConfig itself.
            this.getDefaultConfig();
        }
        return this.fpConfig;
    }

    /**
     * Builds a new config on every call and replaces whatever fpConfig held, even a loaded one.
     * For the global app only email login is supported and it is the default. Otherwise only phone
     * login is supported and it is the default. The default mobile csc is "86" in both cases.
     */
    public FPConfig getDefaultConfig() {
        FPConfig defaultConfig = new FPConfig();
        //重要：达到各地区默认选中的效果
        if (FunLanguageUtils.isAPPGlobal()) {
            defaultConfig.loginSupportTypeList.add(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL);
            defaultConfig.defaultLoginType = ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL.getCode();
        } else {
            defaultConfig.loginSupportTypeList.add(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE);
            defaultConfig.defaultLoginType = ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE.getCode();
        }
        defaultConfig.defaultMobileCsc = "86";
        this.fpConfig = defaultConfig;
        return this.fpConfig;
    }

    /**
     * Decides whether to refetch, with checks in this order. If ApiKey or AppSecret is missing it
     * returns false, even when the cache is stale. If the language differs from the saved one it
     * returns true. If more than 24 hours have passed since the last save it returns true.
     * Otherwise it loads the config and returns false.
     */
    public boolean isNeedHttpRequest() {
        // Defaults to 0 when nothing was ever saved. On a first run delTime then equals the
        // current epoch milliseconds, far beyond a day, so a request is made once the earlier
        // checks pass.
        long oldTime = FunSPref.getLong(FunSdk.getAppContext(), ConstantInternal.Shared.CONFIG_REFRESH_TIME, 0L);
        String oldLang = FunSPref.getStr(FunSdk.getAppContext(), ConstantInternal.Shared.CONFIG_REFRESH_LANG, "");
        //基本数据无法构建sign校验，或没内容, 不走http请求
        if (this.buildInfo == null ||
                (this.buildInfo.ApiKey == null || this.buildInfo.ApiKey.isEmpty()) ||
                (this.buildInfo.AppSecret == null || this.buildInfo.AppSecret.isEmpty())) {
            FunLog.d("[ConfigManager|isNeedHttpRequest] base params error，not http request");
            return false;
        }
        //语言切了，走http请求
        if (!oldLang.equals(this.buildInfo.lang)) {
            FunLog.d("[ConfigManager|isNeedHttpRequest] lang change，need http request");
            return true;
        }
        //超过设定的时间，走http请求
        long delTime = System.currentTimeMillis() - oldTime;
        // 1000*60*60*24 = 86,400,000 ms, which fits in an int. The comparison is strict: a save at
        // 10:00:00.000 counts as stale only from 10:00:00.001 the next day.
        if (1000 * 60 * 60 * 24 < delTime) {
            FunLog.d("[ConfigManager|isNeedHttpRequest] cache time over，need http request");
            return true;
        }
        //本地没有缓存，走http请求
        this.fpConfig = getConfig();
        if (this.fpConfig == null) {
            FunLog.d("[ConfigManager|isNeedHttpRequest] cache is null，need http request");
            return true;
        } else {
            //补加csc逻辑,当上一次网络请求没拿回来csc，这里用本地数据做一个兜底
            if (this.fpConfig.cscList == null || this.fpConfig.cscList.size() == 0) {
                // Reads the string stored by saveCscList. Each element is read as an object with
                // "csc" and "name" keys.
                JSONArray jArrCsc = FunJson.toJArray(ConfigManager.getInstance().getFpCscList());
                // When the saved list yields no elements, cscList is left as it was.
                if (jArrCsc.length() > 0) {
                    List<FPConfig.CscCountry> list = new ArrayList<FPConfig.CscCountry>();
                    for (int i = 0; i < jArrCsc.length(); i++) {
                        JSONObject jObj = jArrCsc.optJSONObject(i);
                        FPConfig.CscCountry cscCountry = new FPConfig.CscCountry(jObj.optString("csc"), jObj.optString("name"));
                        list.add(cscCountry);
                    }
                    this.fpConfig.cscList = list;
                }
            }
            FunLog.d("[ConfigManager|isNeedHttpRequest] use cache,not need http request");
            return false;
        }
    }

    /**
     * Reads the current fpConfig and does not load the saved JSON. If the stored code maps to a
     * non-empty type, that type is returned. If fpConfig is set but its code maps to EMPTY, the
     * last line returns EMPTY. If fpConfig is null, defaults are built and their email or phone
     * type is returned.
     */
    public ConstantInternal.LoginType getDefaultLoginType() {
        if (this.fpConfig != null) {
            ConstantInternal.LoginType defaultLoginType = ConstantInternal.LoginType.getByCode(this.fpConfig.defaultLoginType);
            if (defaultLoginType != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
                return defaultLoginType;
            }
        } else {
            this.getDefaultConfig();
        }
        return ConstantInternal.LoginType.getByCode(this.fpConfig.defaultLoginType);
    }

    /**
     * Writes the three keys that isNeedHttpRequest reads: the JSON, the current time and the
     * current build language. This restarts the 24-hour window. The in-memory fpConfig is not
     * changed; setConfig does that. The full JSON is written to the debug log.
     */
    public void saveConfig(String saveJson) {
        FunLog.d("[ApiHelper|saveConfig] saveJson:*** {0} ***", saveJson);
        FunSPref.putStr(FunSdk.getAppContext(), ConstantInternal.Shared.CONFIG_SP, saveJson);
        FunSPref.putLong(FunSdk.getAppContext(), ConstantInternal.Shared.CONFIG_REFRESH_TIME, System.currentTimeMillis());
        FunSPref.putStr(FunSdk.getAppContext(), ConstantInternal.Shared.CONFIG_REFRESH_LANG, this.buildInfo.lang);
    }

    /**
     * Parses the stored string into a new FPConfig on every call. It returns null when nothing is
     * stored or the string is empty, which lets getConfig fall back to the defaults. The full
     * cached string is logged at info level.
     */
    public FPConfig getFpConfigCache() {
        String cacheStr = FunSPref.getStr(FunSdk.getAppContext(), ConstantInternal.Shared.CONFIG_SP);
        if (TextUtils.isEmpty(cacheStr)) {
            return null;
        }
        FunLog.i("[CnAccountInternal|getFpConfig] history:[{0}]", cacheStr);
        JSONObject historyLoginInfoJson = FunJson.toJObject(cacheStr);
        FPConfig fpConfig = new FPConfig();
        fpConfig.parseFromResponseBodyData(historyLoginInfoJson);

        return fpConfig;
    }

    /**
     * Stored under its own key, apart from the config JSON, with no timestamp, so it plays no part
     * in the refresh decision.
     */
    public void saveCscList(String saveJson) {
        FunLog.d("[ApiHelper|saveCscList] saveJson:*** {0} ***", saveJson);
        FunSPref.putStr(FunSdk.getAppContext(), ConstantInternal.Shared.CSC_COUNTRY_SP, saveJson);
    }

    /**
     * Returns an empty string when nothing was saved.
     */
    public String getFpCscList() {
        return FunSPref.getStr(FunSdk.getAppContext(), ConstantInternal.Shared.CSC_COUNTRY_SP, "");
    }

    /**
     * Built-in list as JSON array text of objects, each with a "csc" calling code and a "name".
     * This is the same shape isNeedHttpRequest parses from the saved csc list. One code can belong
     * to more than one country, for example "1" for Canada and the United States.
     */
    public static final String DEFAULT_CSC = "[{\"csc\":\"244\",\"name\":\"Angola\"},{\"csc\":\"93\",\"name\":\"Afghanistan\"},{\"csc\":\"355\",\"name\":\"Albania\"},{\"csc\":\"213\",\"name\":\"Algeria\"},{\"csc\":\"376\",\"name\":\"Andorra\"},{\"csc\":\"1264\",\"name\":\"Anguilla\"},{\"csc\":\"1268\",\"name\":\"Antigua and Barbuda\"},{\"csc\":\"54\",\"name\":\"Argentina\"},{\"csc\":\"374\",\"name\":\"Armenia\"},{\"csc\":\"61\",\"name\":\"Australia\"},{\"csc\":\"43\",\"name\":\"Austria\"},{\"csc\":\"994\",\"name\":\"Azerbaijan\"},{\"csc\":\"1242\",\"name\":\"The Bahamas\"},{\"csc\":\"973\",\"name\":\"Bahrain\"},{\"csc\":\"880\",\"name\":\"Bangladesh\"},{\"csc\":\"1246\",\"name\":\"Barbados\"},{\"csc\":\"375\",\"name\":\"Belarus\"},{\"csc\":\"32\",\"name\":\"Belgium\"},{\"csc\":\"501\",\"name\":\"Belize\"},{\"csc\":\"229\",\"name\":\"Benin\"},{\"csc\":\"1441\",\"name\":\"Bermuda\"},{\"csc\":\"591\",\"name\":\"Bolivia\"},{\"csc\":\"267\",\"name\":\"Botswana\"},{\"csc\":\"55\",\"name\":\"Brazil\"},{\"csc\":\"673\",\"name\":\"Brunei\"},{\"csc\":\"359\",\"name\":\"Bulgaria\"},{\"csc\":\"226\",\"name\":\"Burkina Faso\"},{\"csc\":\"95\",\"name\":\"Myanmar\"},{\"csc\":\"257\",\"name\":\"Burundi\"},{\"csc\":\"237\",\"name\":\"Cameroon\"},{\"csc\":\"1\",\"name\":\"Canada\"},{\"csc\":\"1345\",\"name\":\"Cayman Islands\"},{\"csc\":\"236\",\"name\":\"Central African Republic\"},{\"csc\":\"235\",\"name\":\"Chad\"},{\"csc\":\"56\",\"name\":\"Chile\"},{\"csc\":\"86\",\"name\":\"China\"},{\"csc\":\"57\",\"name\":\"Colombia\"},{\"csc\":\"243\",\"name\":\"the DRC\"},{\"csc\":\"682\",\"name\":\"Cook Islands\"},{\"csc\":\"506\",\"name\":\"Costa Rica\"},{\"csc\":\"53\",\"name\":\"Cuba\"},{\"csc\":\"357\",\"name\":\"Cyprus\"},{\"csc\":\"420\",\"name\":\"Czech Republic\"},{\"csc\":\"45\",\"name\":\"Denmark\"},{\"csc\":\"253\",\"name\":\"Djibouti\"},{\"csc\":\"1767\",\"name\":\"Dominican Republic\"},{\"csc\":\"593\",\"name\":\"Ecuador\"},{\"csc\":\"20\",\"name\":\"Egypt\"},{\"csc\":\"503\",\"name\":\"El Salvador\"},{\"csc\":\"372\",\"name\":\"Estonia\"},{\"csc\":\"251\",\"name\":\"Ethiopia\"},{\"csc\":\"679\",\"name\":\"Fiji\"},{\"csc\":\"358\",\"name\":\"Finland\"},{\"csc\":\"33\",\"name\":\"France\"},{\"csc\":\"594\",\"name\":\"French Guiana\"},{\"csc\":\"241\",\"name\":\"Gabon\"},{\"csc\":\"220\",\"name\":\"The Gambia\"},{\"csc\":\"995\",\"name\":\"Georgia\"},{\"csc\":\"49\",\"name\":\"Germany\"},{\"csc\":\"233\",\"name\":\"Ghana\"},{\"csc\":\"350\",\"name\":\"Gibraltar\"},{\"csc\":\"30\",\"name\":\"Greece\"},{\"csc\":\"1473\",\"name\":\"Grenada\"},{\"csc\":\"1671\",\"name\":\"Guam\"},{\"csc\":\"502\",\"name\":\"Guatemala\"},{\"csc\":\"224\",\"name\":\"Guinea\"},{\"csc\":\"592\",\"name\":\"Guyana\"},{\"csc\":\"509\",\"name\":\"Haiti\"},{\"csc\":\"504\",\"name\":\"Honduras\"},{\"csc\":\"852\",\"name\":\"Hong Kong\"},{\"csc\":\"36\",\"name\":\"Hungary\"},{\"csc\":\"354\",\"name\":\"Iceland\"},{\"csc\":\"91\",\"name\":\"India\"},{\"csc\":\"62\",\"name\":\"Indonesia\"},{\"csc\":\"98\",\"name\":\"Iran\"},{\"csc\":\"964\",\"name\":\"Iraq\"},{\"csc\":\"353\",\"name\":\"Ireland\"},{\"csc\":\"972\",\"name\":\"Israel\"},{\"csc\":\"39\",\"name\":\"Italy\"},{\"csc\":\"225\",\"name\":\"Côte d'Ivoire\"},{\"csc\":\"1876\",\"name\":\"Jamaica\"},{\"csc\":\"81\",\"name\":\"Japan\"},{\"csc\":\"962\",\"name\":\"Jordan\"},{\"csc\":\"855\",\"name\":\"Cambodia\"},{\"csc\":\"7\",\"name\":\"Kazakhstan\"},{\"csc\":\"254\",\"name\":\"Kenya\"},{\"csc\":\"82\",\"name\":\"South Korea\"},{\"csc\":\"965\",\"name\":\"Kuwait\"},{\"csc\":\"996\",\"name\":\"Kyrgyzstan\"},{\"csc\":\"856\",\"name\":\"Laos\"},{\"csc\":\"371\",\"name\":\"Latvia\"},{\"csc\":\"961\",\"name\":\"Lebanon\"},{\"csc\":\"266\",\"name\":\"Lesotho\"},{\"csc\":\"231\",\"name\":\"Liberia\"},{\"csc\":\"218\",\"name\":\"Libya\"},{\"csc\":\"423\",\"name\":\"Liechtenstein\"},{\"csc\":\"370\",\"name\":\"Lithuania\"},{\"csc\":\"352\",\"name\":\"Luxembourg\"},{\"csc\":\"853\",\"name\":\"Macao\"},{\"csc\":\"261\",\"name\":\"Madagascar\"},{\"csc\":\"265\",\"name\":\"Malawi\"},{\"csc\":\"60\",\"name\":\"Malaysia\"},{\"csc\":\"960\",\"name\":\"Maldives\"},{\"csc\":\"223\",\"name\":\"Mali\"},{\"csc\":\"356\",\"name\":\"Malta\"},{\"csc\":\"1670\",\"name\":\"Mariana Islands\"},{\"csc\":\"596\",\"name\":\"Martinique\"},{\"csc\":\"230\",\"name\":\"Mauritius\"},{\"csc\":\"52\",\"name\":\"Mexico\"},{\"csc\":\"373\",\"name\":\"Moldova\"},{\"csc\":\"377\",\"name\":\"Monaco\"},{\"csc\":\"976\",\"name\":\"Mongolia\"},{\"csc\":\"1664\",\"name\":\"Montserrat\"},{\"csc\":\"212\",\"name\":\"Morocco\"},{\"csc\":\"258\",\"name\":\"Mozambique\"},{\"csc\":\"264\",\"name\":\"Namibia\"},{\"csc\":\"674\",\"name\":\"Nauru\"},{\"csc\":\"977\",\"name\":\"Nepal\"},{\"csc\":\"599\",\"name\":\"Netherlands Antilles\"},{\"csc\":\"31\",\"name\":\"Netherlands\"},{\"csc\":\"64\",\"name\":\"New Zealand\"},{\"csc\":\"505\",\"name\":\"Nicaragua\"},{\"csc\":\"227\",\"name\":\"Niger\"},{\"csc\":\"234\",\"name\":\"Nigeria\"},{\"csc\":\"850\",\"name\":\"North Korea\"},{\"csc\":\"47\",\"name\":\"Norway\"},{\"csc\":\"968\",\"name\":\"Oman\"},{\"csc\":\"92\",\"name\":\"Pakistan\"},{\"csc\":\"507\",\"name\":\"Panama\"},{\"csc\":\"675\",\"name\":\"Papua New Guinea\"},{\"csc\":\"595\",\"name\":\"Paraguay\"},{\"csc\":\"51\",\"name\":\"Peru\"},{\"csc\":\"63\",\"name\":\"Philippines\"},{\"csc\":\"48\",\"name\":\"Poland\"},{\"csc\":\"689\",\"name\":\"French Polynesia\"},{\"csc\":\"351\",\"name\":\"Portugal\"},{\"csc\":\"1787\",\"name\":\"Puerto Rico\"},{\"csc\":\"974\",\"name\":\"Qatar\"},{\"csc\":\"262\",\"name\":\"Réunion\"},{\"csc\":\"40\",\"name\":\"Romania\"},{\"csc\":\"7\",\"name\":\"Russia\"},{\"csc\":\"1784\",\"name\":\"Saint Vincent and the Grenadines\"},{\"csc\":\"684\",\"name\":\"American Samoa\"},{\"csc\":\"685\",\"name\":\"Samoa\"},{\"csc\":\"378\",\"name\":\"San Marino\"},{\"csc\":\"239\",\"name\":\"Sao Tome and Principe\"},{\"csc\":\"966\",\"name\":\"Saudi Arabia\"},{\"csc\":\"221\",\"name\":\"Senegal\"},{\"csc\":\"248\",\"name\":\"Seychelles\"},{\"csc\":\"232\",\"name\":\"Sierra Leone\"},{\"csc\":\"65\",\"name\":\"Singapore\"},{\"csc\":\"421\",\"name\":\"Slovakia\"},{\"csc\":\"386\",\"name\":\"Slovenia\"},{\"csc\":\"677\",\"name\":\"Solomon Islands\"},{\"csc\":\"252\",\"name\":\"Somalia\"},{\"csc\":\"27\",\"name\":\"South Africa\"},{\"csc\":\"34\",\"name\":\"Spain\"},{\"csc\":\"94\",\"name\":\"Sri Lanka\"},{\"csc\":\"1784\",\"name\":\"Saint Vincent and the Grenadines\"},{\"csc\":\"249\",\"name\":\"Sudan\"},{\"csc\":\"597\",\"name\":\"Suriname\"},{\"csc\":\"268\",\"name\":\"Eswatini\"},{\"csc\":\"46\",\"name\":\"Sweden\"},{\"csc\":\"41\",\"name\":\"Switzerland\"},{\"csc\":\"963\",\"name\":\"Syria\"},{\"csc\":\"886\",\"name\":\"Taiwan\"},{\"csc\":\"992\",\"name\":\"Tajikistan\"},{\"csc\":\"255\",\"name\":\"Tanzania\"},{\"csc\":\"66\",\"name\":\"Thailand\"},{\"csc\":\"228\",\"name\":\"Togo\"},{\"csc\":\"676\",\"name\":\"Tonga\"},{\"csc\":\"1868\",\"name\":\"Trinidad and Tobago\"},{\"csc\":\"216\",\"name\":\"Tunisia\"},{\"csc\":\"90\",\"name\":\"Turkey\"},{\"csc\":\"993\",\"name\":\"Turkmenistan\"},{\"csc\":\"256\",\"name\":\"Uganda\"},{\"csc\":\"380\",\"name\":\"Ukraine\"},{\"csc\":\"971\",\"name\":\"United Arab Emirates\"},{\"csc\":\"44\",\"name\":\"United Kingdom\"},{\"csc\":\"1\",\"name\":\"United States\"},{\"csc\":\"598\",\"name\":\"Uruguay\"},{\"csc\":\"998\",\"name\":\"Uzbekistan\"},{\"csc\":\"58\",\"name\":\"Venezuela\"},{\"csc\":\"84\",\"name\":\"Vietnam\"},{\"csc\":\"967\",\"name\":\"Yemen\"},{\"csc\":\"263\",\"name\":\"Zimbabwe\"},{\"csc\":\"260\",\"name\":\"Zambia\"},{\"csc\":\"970\",\"name\":\"Palestine\"}]";

    /**
     * Both comparisons are case-sensitive, so "KO" or "kr" do not match.
     */
    public boolean isKorea(){
        try {
            // This reads the fpConfig field directly, not getConfig, so it does not load a config.
            // The language is checked first. If fpConfig, its location or its country is null,
            // the result then rests on the build language alone.
            if ("ko".equals(getInstance().getBuildInfo().lang) || fpConfig.location.country.equals("KR"))
                return true;
        }
        catch (Throwable e){
            // missing config or location is treated as not Korea
        }
        return false;
    }

    public boolean isSandbox() {
        return isSandbox;
    }

    /**
     * Only stores the flag; this class does nothing else with it.
     */
    public void setSandbox(boolean sandbox) {
        isSandbox = sandbox;
    }
}
