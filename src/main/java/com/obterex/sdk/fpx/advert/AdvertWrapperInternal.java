/*
 * Keeps a registry of ad plugins keyed by class name and passes each wrapper call on to all of
 * them. Plugins are created from the "sdk_list" array at attach time and started at init. After
 * that they receive lifecycle callbacks, tracked events and permission queries. Most of these
 * calls pass through allowAdStrategy, which uses stored preference values to stop delivery once a
 * saved start day is older than the configured number of days. Init may also start a strategy
 * service. Its callbacks set that day count, decide whether caller-sent ad_payment events are
 * dropped, and report purchases themselves.
 */
package com.obterex.sdk.fpx.advert;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunChannelReader;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.fp.ads.strategy.FPAdsStrategy;
import com.obterex.fp.ads.strategy.bean.AdsEvent;
import com.obterex.fp.ads.strategy.bean.InitConfig;
import com.obterex.fp.ads.strategy.bean.StrategyRules;
import com.obterex.sdk.fpx.advert.utils.FPCheckClass;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.FunSdkUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.utils.StringUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertWrapperInternal {

    /**
     * Created lazily on first use under the class lock.
     */
    private static AdvertWrapperInternal mInstance;

    /**
     * Holds -1 until the strategy starts and 1 once startAdStrategy passes its checks. After that,
     * the rules callback sets 0 or 1. While it is 1, track drops caller-sent ad_payment events.
     */
    private int isLaunchAdStrategy = -1;

    public synchronized static AdvertWrapperInternal getInstance() {
        if (mInstance == null) {
            mInstance = new AdvertWrapperInternal();
        }
        return mInstance;
    }

    /**
     * A class name listed twice in sdk_list maps to one instance, which is attached again with the
     * later entry's JSON.
     */
    private final Map<String, AdvertTemplate> advertTemplateList = new ConcurrentHashMap<>();
    /**
     * Cached result of the last gate check. Once it is false, allowAdStrategy returns false
     * straight away, unless a later call finds no app context.
     */
    private boolean isAllowReport = true; // 是否允许上报数据

    void attachBaseContext(Application application, Context context, String config) {
        JSONObject jsonObject = JsonUtils.parseObject(config);
        // A config that does not parse, or has a missing or empty "sdk_list", ends the call with
        // nothing registered by it.
        if (jsonObject == null) {
            FunLog.e("advert module init failed, please check config file");
            return;
        }
        JSONArray configArray = jsonObject.optJSONArray("sdk_list");
        if (configArray == null || configArray.length() <= 0) {
            FunLog.e("advert module init failed, please check config file");
            return;
        }

        for (int i = 0; i < configArray.length(); i++) {
            JSONObject object = configArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (object == null) {
                continue;
            }

            String className = object.optString("plugin_class_name");
            AdvertTemplate adTemplate = advertTemplateList.get(className);
            // An instance is created only when the name is not yet registered and
            // ClassUtils.checkClass accepts it against AdvertTemplate. Otherwise the entry is
            // ignored.
            if (adTemplate == null && ClassUtils.checkClass(className, AdvertTemplate.class)) {
                adTemplate = ClassUtils.getInstance(className, AdvertTemplate.class);
                advertTemplateList.put(className, adTemplate);
            }
            if (adTemplate != null) {
                // Each plugin receives only its own sdk_list entry, serialized back to JSON, not
                // the whole config.
                adTemplate.attachBaseContext(context, object.toString());
            }
        }
    }

    /**
     * Runs at init, after the game's init "servers" are merged into the config. The strategy is
     * skipped when its classes are absent or the app is global. Plugins attached before still work.
     */
    private void startAdStrategy(Context context) {
        if (!FPCheckClass.isStrategyExist() || FunLanguageUtils.isAPPGlobal()) {
            return;
        }
        FunLog.i("ad_strategy start");
        // The flag is set before the URL check. From here on, caller-sent ad_payment events are
        // dropped even when no URL is found below.
        isLaunchAdStrategy = 1;
        String url = BaseWrapperManager.getInstance().getHttpDomainUrl("ad_strategy");
        if (TextUtils.isEmpty(url)) {
            FunLog.e("ad_strategy url is null");
            return;
        }
        InitConfig initConfig = new InitConfig();
        initConfig.setAppId(BaseWrapperManager.getInstance().getFpxConfig("app_id").toString());
        initConfig.setBaseUrl(url);
        String suffix = FunDevice.getAdPackageLabel();
        // When the device has an ad package label, the package id is "<sub_channel_id>.<label>";
        // otherwise it is empty. For example, sub_channel_id 12 and label abc give "12.abc".
        String packageId = (TextUtils.isEmpty(suffix)) ? "" : BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id") + "." + suffix;
        initConfig.setPackageId(packageId);
        initConfig.setSubChannelCode(getSubChannelCode());
        initAdStrategy(initConfig, context);
    }

    void appOnCreate(Context context) {
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onCreate(context);
            }
        }
    }

    /**
     * Copies each top-level key of the JSON object into a string map, leaving out any key whose
     * getString throws. Input that is null or does not parse gives an empty map.
     */
    public Map<String, String> parseMapping(String mapping) {
        Map<String, String> propertyMap = new HashMap<String, String>();
        JSONObject map = JsonUtils.parseObject(mapping);
        if(map != null) {
            Iterator<String> sourceIterator = map.keys();
            while (sourceIterator.hasNext()) {
                String source = sourceIterator.next();
                try {
                    propertyMap.put(source, map.getString(source));
                } catch (JSONException e) {}
            }
        }

        return propertyMap;
    }

    public void track(Map<String, Object> params) {
        // Missing params or a missing event_id end the call without tracking anything.
        if (params == null || params.get("event_id") == null) {
            FunLog.d("event: params is null, finish");
            return;
        }

        String id = StringUtil.toString(params.get("event_id"));
        // Caller-sent ad_payment events are dropped while the flag is 1. The strategy's purchase
        // callback reports payments through trackInternal, which does not make this check.
        if ("ad_payment".equals(id) && isLaunchAdStrategy == 1) {
            FunLog.d("event: ad_payment, finish");
            return;
        }
        trackInternal(id, params);
    }

    private void trackInternal(String eventId, Map<String, Object> params) {

        // Delivery stops if the registry is empty or the gate refuses. Otherwise every plugin gets
        // the same event id and the same params map.
        if (advertTemplateList.isEmpty()) {
            FunLog.d("advert impl unload,finish");
            return;
        }
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.track(eventId, params);
            }
        }
    }

    public void innerCommunication(String action, Map<String, Object> bundle) {
        // Inner messages go to every plugin without the report gate.
        for (AdvertTemplate adTemplate : advertTemplateList.values()) {
            adTemplate.innerCommunication(action, bundle);
        }
    }

    public void preInit() {
        FunLog.i("advertImpl preInit");
        // When the attribution plugin is registered, it is removed while the other plugins are
        // initialised and then put back. That leaves it for init to start on its own.
        if (advertTemplateList.get(FPCheckClass.attributionClassPath) != null) {
            AdvertTemplate temp = advertTemplateList.get(FPCheckClass.attributionClassPath);
            advertTemplateList.remove(FPCheckClass.attributionClassPath);
            realInit(new HashMap<>(),null);
            advertTemplateList.put(FPCheckClass.attributionClassPath,temp);
        }
    }

    void init(Map<String, String> config, OnWrapperListener listener) {
        // The strategy start runs first, whichever branch follows.
        startAdStrategy(FunSdk.getAppContext());

        // With a preload, only the attribution plugin's init is called, and this direct call skips
        // the gate. If that plugin is absent, realInit starts every registered plugin instead.
        if (FunSdkUtils.hasPreload()) {
            AdvertTemplate temp = advertTemplateList.get(FPCheckClass.attributionClassPath);
            if (temp != null) {
                temp.init();
            } else {
                realInit(new HashMap<>(),null);
            }
        } else {
            realInit(config,listener);
        }

    }

    private void realInit(Map<String, String> config, OnWrapperListener listener) {
        // config and listener are not read. Only the gate decides whether each plugin's init runs.
        if (allowAdStrategy()) {
            FunLog.i("advertImpl init");
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.init();
            }
        }
    }

    void onStart() {
        // Each lifecycle forwarder below checks the gate once per event. The check reads
        // preferences and, on the first run, stores the start day.
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onStart();
            }
        }
    }

    void onResume() {
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onResume();
            }
        }
    }

    void onPause() {
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onPause();
            }
        }
    }

    void onStop() {
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onStop();
            }
        }
    }

    void onRestart() {
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onRestart();
            }
        }
    }

    void onNewIntent(Intent intent) {
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onNewIntent(intent);
            }
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    void onConfigurationChanged(Configuration newConfig) {
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onConfigurationChanged(newConfig);
            }
        }
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    void onDestroy() {
        if (allowAdStrategy()) {
            for (AdvertTemplate adTemplate : advertTemplateList.values()) {
                adTemplate.onDestroy();
            }
        }
    }

    List<PermissionInfo> providerPermission() {
        List<PermissionInfo> result = new ArrayList<>();
        // Lists are concatenated in registry iteration order. The same permission from two plugins
        // appears twice.
        for (AdvertTemplate adTemplate : advertTemplateList.values()) {
            result.addAll(adTemplate.providerPermission());
        }
        return result;
    }

    private void initAdStrategy(InitConfig initConfig, Context context) {
        FPAdsStrategy.init(initConfig, new FPAdsStrategy.AdsEventCallback() {
            @Override
            public void onStrategyRules(int code, String message, StrategyRules strategyRules) {
                // Only a zero code with non-null rules updates state: the payment flag and the
                // callback-day count stored for allowAdStrategy. Any other result is only logged.
                if (code == 0 && strategyRules != null) {
                    isLaunchAdStrategy = (strategyRules.isPayUseStrategy()) ? 1 : 0;
                    int day = strategyRules.getCallbackDays();
                    FunSPref.putInt(context, "ad_strategy_callback_days", day);
                    FunLog.d("FPAdsStrategy==> onStrategyRules code = " + code + " msg = " + message + " isLaunchAdStrategy = " + isLaunchAdStrategy + " day = " + day);
                } else {
                    FunLog.d("FPAdsStrategy==> onStrategyRules code = " + code + " msg = " + message);
                }
            }

            @Override
            public void onEvent(List<AdsEvent> list) {
                FunLog.d("FPAdsStrategy==> onEvent = " + list.toString());

                for (AdsEvent adsEvent : list) {
                    // Only purchase events are forwarded, as ad_payment. Product name, product id
                    // and currency are copied across, or empty strings are used when the event has
                    // no parameter map.
                    if (!adsEvent.isPurchase()) {
                        continue;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("productName", (adsEvent.getParamMap() != null) ? adsEvent.getParamMap().get("iap_product_name") : "");
                    params.put("productId", (adsEvent.getParamMap() != null) ? adsEvent.getParamMap().get("iap_product_id") : "");
                    params.put("currency", (adsEvent.getParamMap() != null) ? adsEvent.getParamMap().get("currency") : "");

                    // An event without a price is dropped. The price is parsed as an integer and
                    // divided by 100 with integer division, so "1999" becomes 19. The event still
                    // passes the gate in trackInternal.
                    if (adsEvent.getParamMap() != null && adsEvent.getParamMap().get("price") != null) {
                        int price = Integer.parseInt(adsEvent.getParamMap().get("price").toString()) / 100;
                        params.put("price", price);
                        trackInternal("ad_payment", params);
                    }
                }
            }
        });
    }

    /**
     * The channel falls back from the sub-channel code to the TT channel code, then to "00000000".
     * With no ad package label the result is "<package_id>.<channel>", for example "p.00000000".
     * With a label it is "<sub_channel_id>.<label>.<channel>".
     */
    private String getSubChannelCode() {
        String userChannel = FunChannelReader.getSubChannelCode();
        String packageLabel = FunDevice.getAdPackageLabel();

        if (TextUtils.isEmpty(userChannel)) {
            userChannel = FunChannelReader.getTTChannelCode();
        }

        if (TextUtils.isEmpty(userChannel)) {
            userChannel = "00000000";
        }

        return (TextUtils.isEmpty(packageLabel)) ? BaseWrapperManager.getInstance().getFpxConfig("package_id") + "." + userChannel : BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id") + "." + packageLabel + "." + userChannel;
    }

    /**
     * Gates every plugin call. Without an app context it allows. A false cached flag short-circuits
     * the preference checks.
     */
    private boolean allowAdStrategy() {
        Context context = FunSdk.getAppContext();
        if (context == null) {
            isAllowReport = true;
            return true;
        }
        if (!isAllowReport) {
            return false;
        }

        // A stored false is permanent. It is written only once the window has passed, and nothing
        // here sets it back to true.
        boolean allow = FunSPref.getBool(context, "allow_ad_strategy_report", true);
        if (!allow) {
            isAllowReport = false;
            return false;
        }
        long time = FunSPref.getLong(context, "ad_strategy_time", 0);
        FunLog.i("allowAdStrategy time = " + time);
        // On the first run a day start is stored. The current epoch seconds are shifted by 28800
        // and rounded down to a multiple of 86400. For example, 100000 s becomes 128800 and is
        // stored as 86400.
        if (time == 0) {
            long ts = System.currentTimeMillis() / 1000 + (8 * 3600);
            FunSPref.putLong(context, "ad_strategy_time", ts - ts % 86400);
            isAllowReport = true;
            return true;
        }
        int day = FunSPref.getInt(context, "ad_strategy_callback_days", 0);
        FunLog.i("allowAdStrategy day = " + day);
        // Zero days is the default until strategy rules arrive, and it means no limit.
        if (day == 0) {
            isAllowReport = true;
            return true;
        }
        // Seconds elapsed since the stored value are compared with day*86400, computed as a long
        // so it cannot overflow. For example, 3 days allows up to 259200 s.
        long param = System.currentTimeMillis() / 1000 - time;
        if (param <= day * 86400L) {
            isAllowReport = true;
            return true;
        }
        // Once past the window, false is persisted so that later checks fail fast from the cached
        // flag.
        FunSPref.putBool(context, "allow_ad_strategy_report", false);
        isAllowReport = false;
        return false;
    }

    public void setAdConfig(Map<String, Object> paramsMap) {
        String adName = FunMapUtil.getString(paramsMap, "adName", null);
        String method = FunMapUtil.getString(paramsMap, "method", null);
        // Both adName and method must be non-empty, or the call only logs and returns.
        if (TextUtils.isEmpty(adName)) {
            FunLog.i("setAdConfig adName is empty");
            return;
        }
        if (TextUtils.isEmpty(method)) {
            FunLog.i("setAdConfig method is empty");
            return;
        }
        for (AdvertTemplate t : advertTemplateList.values()) {
            // The first plugin whose name starts with the lower-cased adName gets the method with
            // the full params map. The plugin's own name is not lower-cased. When several plugins
            // match, map iteration order decides which one.
            if (t.getAdvertName().startsWith(adName.toLowerCase(Locale.ENGLISH))) {
                ClassUtils.invoke(t, "advert" , method, paramsMap);
                return;
            }
        }
        FunLog.i("setAdConfig can‘t find method");

    }
}
