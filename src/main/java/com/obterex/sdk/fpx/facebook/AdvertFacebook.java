/*
 * Forwards analytics events to the Facebook App Events logger. attachBaseContext parses the JSON
 * config into an event-id mapping and an auto-purchase flag, and both are read later. If purchase
 * logging is enabled, init registers a listener for "platform_purchase" events. The listener
 * matches the purchased product against the product list in FPXData and logs a Facebook purchase
 * with that product's amount and currency. track translates internal event ids through the mapping
 * and logs each mapped event with its non-null data values turned into strings. Two setters turn
 * Facebook SDK switches on or off from a map value.
 */
package com.obterex.sdk.fpx.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.obterex.sdk.fpx.advert.AdvertTemplate;
import com.obterex.sdk.fpx.advert.AdvertWrapperInternal;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : facebook 广告追踪
 */
@SuppressWarnings("ALL")

public class AdvertFacebook extends AdvertTemplate {

    static {
        FunLog.logVersion("fpx.ads.facebook", "2.7.0", "3.7.0", "3d301d8fc3c730057d598d90f6fbaa65530d45c3");
    }

    /**
     * Maps internal event ids to Facebook event names; empty until attachBaseContext parses
     * "ad_mapping", so track logs nothing before then.
     */
    private Map<String, String> eventMap = new HashMap<>();
    private static AdvertFacebook mInstance;
    /**
     * Stays true unless the config's "extr" object sets it to false; it must be set before init
     * runs to take effect.
     */
    private boolean autoLogPurchase = true;

    /**
     * Created lazily on first call; synchronized so concurrent first calls still yield a single
     * instance.
     */
    public static synchronized AdvertFacebook getInstance() {
        if (mInstance == null) {
            mInstance = new AdvertFacebook();
        }
        return mInstance;
    }


    @Override
    public void attachBaseContext(Context context, String extras) {
        // 检测 config 内容是否完整
        if (TextUtils.isEmpty(extras)) {
            FunLog.e("配置参数获取失败!");
            return;
        }
        try {
            JSONObject cfgJson = new JSONObject(extras);
            JSONObject extraCfgJson = cfgJson.optJSONObject("extr");
            // Without an "extr" object, both the mapping and autoLogPurchase keep their defaults.
            if (extraCfgJson != null) {
                //需要添加对event的映射关系
                String eventRelationShip = extraCfgJson.optString("ad_mapping");
                eventMap = AdvertWrapperInternal.getInstance().parseMapping(eventRelationShip);
                // 是否自动上报购买事件到Facebook，默认true
                autoLogPurchase = extraCfgJson.optBoolean("autoLogPurchase", true);
            }
        } catch (JSONException e) {
            FunLog.e("配置参数获取失败：" + e.getMessage());
        }

    }

    @Override
    public void init() {
        super.init();
        // With purchase logging off, no listener is registered at all, so purchases are never sent
        // to Facebook.
        if (!autoLogPurchase) {
            FunLog.e("AdvertFacebook autoLogPurchase config false");
            return;
        }
        FPXEventHandler.register(event -> {
            if (event.tag().equals("platform_purchase")) {
                try {
                    Bundle parameters = new Bundle();
                    List<FPXProductData> fpxData = FPXData.getInstance().getProductList();
                    String productId = FunMapUtil.getString(event.data(), "productId", "");
                    boolean has_product = false;
                    if (fpxData != null && !fpxData.isEmpty()) {
                        for (FPXProductData item : fpxData) {
                            // Only the first product whose id matches is logged; the loop breaks
                            // after it, so duplicate product ids are never logged twice.
                            if (item.getProductId().equals(productId)) {
                                has_product = true;
                                parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
                                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, (String) event.data().get("productName"));
                                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
                                parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, item.getCurrency());
                                AppEventsLogger logger = AppEventsLogger.newLogger(FunSdk.getAppContext());
                                // Currency.getInstance throws for a code that is not ISO 4217, and
                                // a productName that is not a String fails its cast; the
                                // surrounding catch logs either case and no purchase is sent.
                                logger.logPurchase(new BigDecimal(item.getAmount()), Currency.getInstance(item.getCurrency()), parameters);
                                FunLog.i("AdvertFacebook event:" + "platform_purchase" + ",eventData:" + event.data().toString());
                                break;
                            }
                        }
                    }

                    // Reached both when the product list is null or empty and when no entry
                    // matches productId.
                    if (!has_product) {
                        FunLog.e("AdvertFacebook EVENT_PURCHASE_TAG fpxData is empty or not has :" + productId);
                    }

                } catch (Exception e) {
                    FunLog.e("AdvertFacebook EVENT_PURCHASE_TAG:", e);
                }

            }
        });
    }

    @Override
    public void track(String event, Map<String, Object> data) {
        // An event id that is missing from the mapping, or mapped to null, is logged at debug
        // level and dropped.
        if (eventMap != null && eventMap.containsKey(event)) {
            String eventName = eventMap.get(event);
            Bundle parameters;
            if (eventName != null) {
                AppEventsLogger logger = AppEventsLogger.newLogger(FunSdk.getAppContext());
                parameters = new Bundle();
                // Every non-null value is sent as a string parameter through String.valueOf, so 42
                // becomes "42"; null values are left out.
                for (Map.Entry<String, Object> dataEntry : data.entrySet()) {
                    if (dataEntry.getValue() != null) {
                        parameters.putString(dataEntry.getKey(), String.valueOf(dataEntry.getValue()));
                    }
                }
                logger.logEvent(eventName, parameters);
            } else {
                FunLog.d("AD AdvertFacebook track  eventName is null");
            }
        } else {
            FunLog.d("AdvertFacebook: eventID :" + event + " not found,plz check 「event_id」");
        }
    }

    public void setAutoLogAppEventsEnabled(Map<String, Object> data) {
        // The Boolean is read from the "parameters" key; a null result leaves the Facebook setting
        // unchanged.
        Boolean bkval = FunMapUtil.getData(data, "parameters", null);
        if (bkval != null) {
            FunLog.d("AdvertFacebook: setAutoLogAppEventsEnabled :" + bkval);
            FacebookSdk.setAutoLogAppEventsEnabled(bkval);
        }
    }

    public void setAdvertiserIDCollectionEnabled(Map<String, Object> data) {
        Boolean bkval = FunMapUtil.getData(data, "parameters", null);
        if (bkval != null) {
            FunLog.d("AdvertFacebook: setAdvertiserIDCollectionEnabled :" + bkval);
            FacebookSdk.setAdvertiserIDCollectionEnabled(bkval);
        }
    }


    @Override
    public String getAdvertName() {
        return "facebook-advert";
    }

    @Override
    public String getAdvertVersion() {
        return "3.7.0";
    }
}
