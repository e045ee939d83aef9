/*
 * Bridges the game's tracking calls to the AppsFlyer SDK. attachBaseContext must run first,
 * because it reads the AppsFlyer key and an event-id-to-event-name mapping from the config's
 * "extr" object. init then chooses GDPR or non-GDPR consent, starts AppsFlyer against the current
 * game activity, stores the AppsFlyer UID on FunDevice, and subscribes to platform_login events to
 * log logins and first launches. track translates each incoming event id through the mapping
 * before logging it.
 */
package com.obterex.sdk.fpx.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.advert.AdvertTemplate;
import com.obterex.sdk.fpx.advert.AdvertWrapperInternal;
import com.obterex.sdk.fpx.advert.appsflyer.BuildConfig;
import com.obterex.sdk.fpx.core.base.ActivityStackManager;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AdvertAppsflyer extends AdvertTemplate {
    private String mKey;
    /**
     * Starts empty so that track is a harmless failed lookup before configuration;
     * attachBaseContext replaces it wholesale with the parsed ad_mapping.
     */
    private Map<String, String> eventMap = new HashMap<>();
    static {
        // Runs once when the class is first loaded, so the version line is logged even before
        // getInstance is called.
        FunLog.logVersion("fpx.ads.af", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    private static AdvertAppsflyer mInstance = null;

    /**
     * Lazily creates the single shared instance; synchronized so two threads racing on first use
     * cannot each build one.
     */
    synchronized public static AdvertAppsflyer getInstance() {
        if (mInstance == null) {
            mInstance = new AdvertAppsflyer();
        }
        return mInstance;
    }

    /**
     * Expects config as a JSON string with an "extr" object holding appsflyers_key and ad_mapping.
     * An empty config leaves mKey null, so init later stops early. On a parse exception, fields
     * assigned before the failure keep their new values and the rest keep their old ones.
     */
    @Override
    public void attachBaseContext(Context context,String config) {
        FunLog.d("AdvertAppsflyer|attachBaseContext: config:" + config);
        if (TextUtils.isEmpty(config)) {
            FunLog.e("配置参数获取失败!");
            return;
        }
        try {
            JSONObject extr = FunJson.optJObject(new JSONObject(config), "extr");
            //appsflyers_key
            mKey = extr.optString("appsflyers_key");
            //app_store
            extr.optString("app_store");
            eventMap = AdvertWrapperInternal.getInstance().parseMapping(extr.optString("ad_mapping"));
        } catch (Exception e) {
            FunLog.e("配置参数获取失败：", e);
        }
    }

    /**
     * Needs mKey from attachBaseContext and a live game activity; without either it logs and
     * returns before touching AppsFlyer.
     */
    @Override
    public void init() {
        super.init();
        final Activity context = ActivityStackManager.getInstance().getGameActivity();
        if (context == null) {
            FunLog.e("AdvertAppsflyer|onCreate: context is null");
            return;
        }
        if (TextUtils.isEmpty(mKey)) {
            FunLog.e("AdvertAppsflyer|onCreate: mKey is null");
            return;
        }

        AppsFlyerConsent gdprUserConsent;
        if(isEuropeanUnion(context)){
            FunLog.i("AdvertAppsflyer| isEuropeanUnion true");
            gdprUserConsent = AppsFlyerConsent.forGDPRUser(true, true);
        }else {
            FunLog.i("AdvertAppsflyer| isEuropeanUnion false");
            gdprUserConsent = AppsFlyerConsent.forNonGDPRUser();
        }
        // Consent is applied before the SDK is initialised and started, and the debug and
        // collection flags are set only afterwards.
        AppsFlyerLib.getInstance().setConsentData(gdprUserConsent);
        AppsFlyerLib.getInstance().init(mKey, null, context);
        AppsFlyerLib.getInstance().start(context);

        //set appsflyer log info
        AppsFlyerLib.getInstance().setDebugLog(FunSdk.getLogEnable());
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        Log.d("appsflyer", "DebugLog: " + FunSdk.getLogEnable());

        AppsFlyerLib.getInstance().setCollectIMEI(true);
        // get appsflyerId
        String appsflyerId  = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        FunLog.d("AdvertAppsflyer ID:" + appsflyerId);
        FunDevice.setAppsflyerId(appsflyerId);

        // On every platform_login event this sets the account id as the customer user id and logs
        // Login, plus App First Launch when the user data marks the account as new.
        FPXEventHandler.register(event -> {
            if (event.tag().equals("platform_login")) {
                FunLog.d("AdvertAppsflyer App login isNew:" + FPXData.getInstance().getUserData().isNew);
                AppsFlyerLib.getInstance().setCustomerUserId(FPXData.getInstance().getUserData().accountId);
                AppsFlyerLib.getInstance().logEvent(context, "Login", new HashMap<String, Object>());

                if (FPXData.getInstance().getUserData().isNew) {
                    AppsFlyerLib.getInstance().logEvent(context, "App First Launch", new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * Example: if ad_mapping parsed to {"level_up" -> "LevelUp"}, track("level_up", info) logs
     * LevelUp with the same info map via the application context; an unmapped id, or one mapped to
     * an empty name, is only written to FunLog.
     */
    @Override
    public void track(String eventID, Map<String, Object> eventInfo) {
        if (eventMap != null && eventMap.containsKey(eventID)) {
            String eventName = eventMap.get(eventID);
            if (TextUtils.isEmpty(eventName)) {
                FunLog.d("AdvertAppsflyer: eventName :" + eventName + " not found,plz check 「event_name」");
                return;
            }
            FunLog.d("AdvertAppsflyer track eventName:" + eventName);
            AppsFlyerLib.getInstance().logEvent(FunSdk.getAppContext(), eventName, eventInfo);
        } else {
            FunLog.d("AdvertAppsflyer: eventID :" + eventID + " not found,plz check 「event_id」");
        }
    }

    @Override
    public String getAdvertName() {
        return "appsflyer-advert";
    }

    @Override
    public String getAdvertVersion() {
        return BuildConfig.SDK_VERSION;
    }

    /**
     * Prefers the SIM country ISO code; any throwable from the telephony lookup, or an empty
     * result, falls back to the locale's country, which may itself be empty.
     */
    private String getCountryCode(Context context) {
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
        } catch (Throwable e) {
            FunLog.e("getCountryCode failed：", e);
            countryCode = "";
        }
        // 通过SIM获取失败降级到获取地区方式
        if (TextUtils.isEmpty(countryCode)) {
            Locale locale = context.getResources().getConfiguration().locale;
            countryCode = locale.getCountry();
        }
        return countryCode;
    }

    /**
     * An explicit isEuropeanUnion value in FPX added data always wins, true or false; only when it
     * is null does the device country decide. Example: no config and SIM code "de" gives "DE",
     * which is in the list, so GDPR consent is used.
     */
    private boolean isEuropeanUnion(Context context) {
        List<String> ENA_COUNTRY = Arrays.asList("BE", "GR", "LT", "PT", "BG", "ES", "LU", "RO",
                "CZ", "FR", "HU", "SI", "DK", "HR", "MT", "SK", "DE", "IT", "NL", "FI", "EE", "CY",
                "AT", "SE", "IE", "LV", "PL");

        Boolean isEuropeanUnionConfig = FPXData.getInstance().getAddedData().isEuropeanUnion;
        if (isEuropeanUnionConfig != null && isEuropeanUnionConfig) {
            FunLog.d("AdvertAppsflyer isEuropeanUnion has config");
            return true;
        }
        else if(isEuropeanUnionConfig != null){
            return false;

        }
        else {
            FunLog.d("AdvertAppsflyer isEuropeanUnion get by sys ");
            return ENA_COUNTRY.contains(getCountryCode(context).toUpperCase());
        }

    }
}
