/*
 * Sends mapped analytics events to Firebase Analytics and keeps its consent settings in step with
 * the user's privacy choice. The eagerly created singleton registers itself for FPX events in its
 * constructor, so it can receive a "privacy" event before init. Calls are expected in the order
 * attachBaseContext, onCreate and then init. attachBaseContext parses the event-id mapping,
 * onCreate stores the context used by init and track, and init grants all consent only if no
 * privacy choice has arrived yet. A "privacy" event sets all four consent types to granted or
 * denied from its "isAgree" value and marks the choice as received.
 */
package com.obterex.sdk.fpx.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.event_dispatch.FunEventHandler;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.advert.AdvertTemplate;
import com.obterex.sdk.fpx.advert.AdvertWrapperInternal;
import com.obterex.sdk.fpx.advert.firebase.Version;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : firebase 广告追踪
 */
public class AdvertFirebase extends AdvertTemplate implements FunEventHandler.FunEventListener {

    /**
     * Built when the class loads, so the constructor's event registration happens on first use of
     * the class.
     */
    private static final AdvertFirebase sInstance = new AdvertFirebase();

    private Map<String, String> eventMap = new HashMap<>();

    public static AdvertFirebase getInstance() {
        return sInstance;
    }

    /**
     * Assigned in onCreate; init and track pass it to FirebaseAnalytics.getInstance, so they
     * depend on onCreate having run first.
     */
    private Context mContext;

    /**
     * Volatile because the privacy handler may write it on a different thread from the one calling
     * init, and init must see that write.
     */
    private volatile boolean mPrivacyReceived;

    private AdvertFirebase() {
        Version.print();
        FPXEventHandler.register(this);
    }

    @Override
    public String getAdvertVersion() {
        return Version.sdkVersion();
    }

    @Override
    public String getAdvertName() {
        return "firebase-advert";
    }

    @Override
    public void attachBaseContext(Context context, String extras) {
        // 检测 config 内容是否完整
        if (TextUtils.isEmpty(extras)) {
            FunLog.e("AdvertFirebase.attachBaseContext: 配置参数获取失败!" +
                    " config is empty");
            return;
        }
        try {
            JSONObject cfgJson = new JSONObject(extras);
            JSONObject extraCfgJson = cfgJson.optJSONObject("extr");
            if (extraCfgJson != null) {
                //需要添加对event的映射关系
                String eventRelationShip = extraCfgJson.optString("ad_mapping");
                eventMap = AdvertWrapperInternal.getInstance().parseMapping(eventRelationShip);
            }


        } catch (JSONException e) {
            FunLog.e("AdvertFirebase.attachBaseContext: 配置参数获取失败", e);
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        mContext = context;
        FunLog.d("AdvertFirebase.onCreate");
        // Obtains the Analytics instance at onCreate time so it exists before any consent or event
        // call.
        FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void init() {
        super.init();
        FunLog.d("AdvertFirebase.init");
        // Skips the grant-all step so it does not overwrite the consent the user chose in an
        // earlier "privacy" event.
        if (mPrivacyReceived) {
            return;
        }
        // to grant
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentStatusMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consentStatusMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentStatusMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentStatusMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentStatusMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
        // Grants all four types at init unless a "privacy" event already set consent. A later
        // "privacy" event replaces this with the user's choice.
        FirebaseAnalytics.getInstance(mContext).setConsent(consentStatusMap);
    }

    @Override
    public void track(String eventId, Map<String, Object> data) {
        if (eventMap != null && eventMap.containsKey(eventId)) {
            Bundle parameters = new Bundle();
            String eventName = eventMap.get(eventId);
            FunLog.d("AdvertFirebase.track: event[{0}]", eventName);
            // A mapping entry with an empty or null event name is treated like a missing one and
            // nothing is logged.
            if(TextUtils.isEmpty(eventName)){
                FunLog.d("AdvertFirebase.track: eventName is empty, eventId[{0}]", eventId);
                return;
            }
            // Values are converted with toString and sent as string parameters; null values are
            // omitted.
            for (Map.Entry<String, Object> dataEntry : data.entrySet()) {
                if (dataEntry.getValue() != null){
                    parameters.putString(dataEntry.getKey(), dataEntry.getValue().toString());
                }
            }
            FirebaseAnalytics.getInstance(mContext).logEvent(eventName, parameters);
        } else {
            FunLog.d("AdvertFirebase.track: eventID[{0}] not found", eventId);
        }
    }

    @Override
    public List<PermissionInfo> providerPermission() {
        // No runtime permissions are requested for this integration.
        return Collections.emptyList();
    }

    @Override
    public void onFunEventReceive(FunEventHandler.FunEvent event) {
        FunLog.w("AdvertFirebase.onFunEventReceive.tag: {0}, thread: {1}", event.tag(), Thread.currentThread().getName());
        // Every event is logged at warn level with its thread name; only events tagged "privacy"
        // change consent.
        if (!"privacy".equals(event.tag())) {
            return;
        }
        // The "isAgree" value is unboxed directly, so it must be a non-null Boolean.
        boolean isAgree = (Boolean) event.getVal("isAgree");
        FunLog.d("AdvertFirebase.onFunEventReceive.isAgree: {0}", Boolean.valueOf(isAgree));
        FirebaseAnalytics.ConsentStatus consentStatus = isAgree ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentStatusMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consentStatusMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, consentStatus);
        consentStatusMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, consentStatus);
        consentStatusMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, consentStatus);
        consentStatusMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, consentStatus);
        // One status is applied to all four types, so agreeing grants all of them and refusing
        // denies all of them. The app context from FunSdk is used here instead of mContext.
        FirebaseAnalytics.getInstance(FunSdk.getAppContext()).setConsent(consentStatusMap);
        mPrivacyReceived = true;
        FunLog.d("AdvertFirebase.onFunEventReceive.setConsent: {0}", consentStatus);
    }
}
