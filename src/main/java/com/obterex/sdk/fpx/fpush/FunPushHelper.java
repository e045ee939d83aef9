/*
 * Connects the wrapper's push API to FPPush, reporting results to PushCallback with JSON payloads.
 * attachBaseContext keeps the context and a sound name from the init JSON, and it must run before
 * init. init grants Firebase Analytics consent, copies the server URL, locale language, app
 * credentials, API key/IV and sound name into FcmPushConfig statics, starts FPPush, and then
 * installs a listener that forwards received and clicked notifications. The other methods turn
 * option maps into FPPush calls, report success as code 1 and failure as 30100 or -1, and share
 * one instance holding the context, sound name, config and a cached token.
 */
package com.obterex.sdk.fpx.fpush;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.FcmPushConfig;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.http.helper.FunRequestHelper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.push.PushCallback;
import com.obterex.sdk.fpx.push.PushTemplate;
import com.obterex.sdk.push.FPNotification;
import com.obterex.sdk.push.FPPush;
import com.obterex.sdk.push.bi.BIManager;
import com.obterex.sdk.push.data.FPNotificationCallbackData;
import com.obterex.sdk.push.listener.PushNotificationListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 远程推送助手类
 * 对接一些以通过wrapper module内获取场景获取到的参数，并对接底层远程推送sdk初始化事件
 */
public final class FunPushHelper extends PushTemplate {

    static {
        // Runs once when the class is loaded, before any push call, and logs this module's
        // identifiers through FunLog.
        FunLog.logVersion("fpx.push.fpush", "2.7.1", "3.0.2", "0ea56b4bb0f83013f06d3e2d337f28fd4f648163");
    }

    /**
     * Stays null if attachBaseContext was never called, and init then skips the Firebase consent
     * step.
     */
    private Context mContext;

    /**
     * Stays "" when the "extr" object or key is missing or parsing fails; init copies it into
     * FcmPushConfig.mSoundName.
     */
    private String fpush_sound_name = "";

    /**
     * Created eagerly, so every caller shares the cached token, context and config held below.
     */
    private static final FunPushHelper sInstance = new FunPushHelper();

    // 获取FunPushHelper的实例
    public static FunPushHelper getInstance() {
        return sInstance;
    }

    /**
     * Set only by a non-empty token from FPPush; once set, requestDeviceToken answers from it at
     * once.
     */
    private String token;
    /**
     * Null until attachBaseContext runs; init writes the push server URL into it.
     */
    private Config config;

    @Override
    public String getName() {
        return "obteRex-Push";
    }

    @Override
    public String getVersion() {
        return "3.0.2";
    }

    @Override
    public String getPushChannel(Map<String, Object> options) {
        // wrapper类型：gcm
        return "gcm";
    }

    /**
     * Must run before init(): config is created here, and init() fills config.serverUrl.
     */
    @Override
    public void attachBaseContext(Context context, String initCfg) {
        FunLog.d("[FunPushHelper|attachBaseContext] {0}", initCfg);
        config = new Config();
        mContext = context;
        // Any parse failure is printed and swallowed, so the sound name may stay "" while init()
        // still proceeds.
        try {
            // For an initCfg of {"extr":{"fpush_sound_name":"ding"}}, this leaves fpush_sound_name
            // as "ding".
            JSONObject jObject = FunJson.toJObject(initCfg);
            JSONObject extObj = FunJson.optJObject(jObject, "extr");
            fpush_sound_name = FunJson.optString(extObj, "fpush_sound_name", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        super.init();
        FunLog.d("[FunPushHelper|init]");

        // 授予Firebase Analytics各项同意状态
        if (mContext != null) {
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(mContext);

            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            instance.setConsent(consentSettings);
        }

        // Read here, after the game's init "servers" are merged into the config.
        config.serverUrl = BaseWrapperManager.getInstance().getHttpDomainUrl("push");
        // These statics are set before FPPush.init below, so the push layer starts with the
        // server, language, credentials and sound already in place.
        FcmPushConfig.serverUrl = config.serverUrl;
        FcmPushConfig.lang = FunLanguageUtils.getLocaleLang();
        FcmPushConfig.appId = BaseWrapperManager.getInstance().getFpxConfig("app_id").toString();
        FcmPushConfig.mApiIV = FunRequestHelper.getInstance().getApiIv();
        FcmPushConfig.mAppSecret = BaseWrapperManager.getInstance().getFpxConfig("app_secret").toString();
        FcmPushConfig.mApiKey = FunRequestHelper.getInstance().getApiKey();
        FcmPushConfig.mSoundName = fpush_sound_name;
        FunLog.d("[FunPushHelper|fpush_sound_name] data:{0}", fpush_sound_name);

        // The notification listener is installed only after FPPush has been initialised.
        FPPush.init();

        // 监听并设置通知接收与点击的回调接口
        FPPush.setNotificationListener(new PushNotificationListener() {
            @Override
            public void onNotificationReceiver(FPNotificationCallbackData fpNotificationCallbackData) {
                // A missing or empty payload is logged and dropped, so PushCallback only ever
                // receives notifications that carry data.
                if (fpNotificationCallbackData == null || fpNotificationCallbackData.dataIsEmpty()) {
                    FunLog.e("[FunPushHelper|onNotificationReceiver] data: null");
                    return;
                }

                FunLog.e("[FunPushHelper|onNotificationReceiver] data:{0}", fpNotificationCallbackData.getData());
                // Gives {"custom_data": <data>, "fpush_from": "remote"}, or "local" when
                // isRemote() is false.
                JSONObject jsonObject = new JSONObject();
                FunJson.put(jsonObject, "custom_data", fpNotificationCallbackData.getData());
                FunJson.put(jsonObject, "fpush_from", fpNotificationCallbackData.isRemote() ? "remote" : "local");
                PushCallback.getInstance().onMessageCallback(1, "success", jsonObject);
            }

            @Override
            public void onClickNotification(FPNotificationCallbackData fpNotificationCallbackData) {
                if (fpNotificationCallbackData == null || fpNotificationCallbackData.dataIsEmpty()) {
                    FunLog.e("[FunPushHelper|onClickNotification] data: null");
                    return;
                }

                FunLog.e("[FunPushHelper|onClickNotification] data:" + fpNotificationCallbackData.getData());
                JSONObject jsonObject = new JSONObject();
                FunJson.put(jsonObject, "custom_data", fpNotificationCallbackData.getData());
                FunJson.put(jsonObject, "fpush_from", fpNotificationCallbackData.isRemote() ? "remote" : "local");
                PushCallback.getInstance().onMessageClickedCallback(1, "success", jsonObject);
                // The BI click is reported with the title only after PushCallback has been told,
                // posted to the UI thread with a delay argument of 1000.
                ThreadUtil.runOnUI(()->{
                    BIManager.getInstance().pushReceiverClick(fpNotificationCallbackData.getTitle());
                }, 1000);
            }
        });
    }

    @Override
    public void registerDeviceToken(Map<String, Object> options) {
        super.registerDeviceToken(options);
        // The current account id is stored before registration so the token is registered for that
        // user.
        FcmPushConfig.userId = FPXData.getInstance().getUserData().accountId;
        FPPush.registerDeviceTokenToPushServer(result -> {
            FunLog.d("[FunPushHelper|registerDeviceToken]:" + result.toString());
            // Code 1 forwards result.data as "pushToken"; any other code reports 30100 with the
            // code appended, so code 0 gives "getToken fail : 0".
            if (result.code == 1) {
                JSONObject jsonObject = new JSONObject();
                FunJson.put(jsonObject, "pushToken", result.data);
                PushCallback.getInstance().registerDeviceTokenCallback(1, "success", jsonObject);
            } else {
                PushCallback.getInstance().registerDeviceTokenCallback(30100, "getToken fail : " + result.code, null);
            }
        });
    }

    public void requestDeviceToken(Map<String, Object> options) {
        // With no cached token, a listener is registered and the answer arrives asynchronously;
        // otherwise the cached token is returned at once.
        if (token == null) {
            // 通过token接口获取
            FPPush.setPushDeviceTokenListener(token -> {
                FunLog.e("[FunPushHelper|setPushDeviceTokenListener] token:{0}", token);
                // A null or empty token reports 30100 and leaves the cache unset, so the next call
                // registers a listener again.
                if (TextUtils.isEmpty(token)) {
                    PushCallback.getInstance().getTokenCallback(30100, "getToken fail : -1", null);
                } else {
                    this.token = token;
                    JSONObject jsonObject = new JSONObject();
                    FunJson.put(jsonObject, "pushToken", token);
                    PushCallback.getInstance().getTokenCallback(1, "success", jsonObject);
                }
            });
        } else {
            JSONObject jsonObject = new JSONObject();
            FunJson.put(jsonObject, "pushToken", token);
            PushCallback.getInstance().getTokenCallback(1, "success", jsonObject);
        }
    }

    @Override
    public void subscribeRemoteTopics(Map<String, Object> options) {
        super.subscribeRemoteTopics(options);
        // Only a List under "topics" starts a request; any other value returns without a callback.
        // The value is cast to ArrayList.
        Object topics = options.get("topics");
        if (topics instanceof List) {
            FPPush.subscribeRemoteTopics((ArrayList<String>) topics, result -> {
                if (result.code == 1) {
                    // The message is msg followed by code, so msg "ok" with code 1 gives "ok1";
                    // any code other than 1 is reported as -1.
                    PushCallback.getInstance().subscribeTopicsCallback(1,  result.msg + result.code);
                } else {
                    PushCallback.getInstance().subscribeTopicsCallback(-1,  result.msg + result.code);
                }
            });
        }
    }

    @Override
    public void unsubscribeRemoteTopics(Map<String, Object> options) {
        super.unsubscribeRemoteTopics(options);
        Object topics = options.get("topics");
        // Same rules as subscribing: a non-List "topics" value sends nothing and gets no callback.
        if (topics instanceof List) {
            FPPush.unsubscribeRemoteTopics((ArrayList<String>) topics, result -> {
                if (result.code == 1) {
                    PushCallback.getInstance().unSubscribeTopicsCallback(1, result.msg + result.code);
                } else {
                    PushCallback.getInstance().unSubscribeTopicsCallback(-1, result.msg + result.code);
                }
            });
        }
    }

    @Override
    public void sendLocalNotification(Map<String, Object> options) {
        super.sendLocalNotification(options);
        FunLog.d("[LocalPushHelper|sendLocalNotification]");
        FPNotification fpNotification = new FPNotification();
        // Each field is set only when its key is present; otherwise FPNotification keeps its own
        // value.
        Object notificationId = options.get("notificationId");
        if (notificationId != null) {
            // Numbers are parsed from toString(), so 5, 5L and "5" all work, while "5.0" or "abc"
            // throws NumberFormatException and nothing is sent.
            fpNotification.id = Integer.parseInt(notificationId.toString());
        }
        Object notificationTitle = options.get("notificationTitle");
        if (notificationTitle != null) {
            fpNotification.title = notificationTitle.toString();
        }
        Object notificationSubTitle = options.get("notificationSubTitle");
        if (notificationSubTitle != null) {
            fpNotification.subTitle = notificationSubTitle.toString();
        }
        Object notificationMessage = options.get("notificationMessage");
        if (notificationMessage != null) {
            fpNotification.message = notificationMessage.toString();
        }
        Object soundName = options.get("soundName");
        if (soundName != null) {
            fpNotification.soundName = soundName.toString();
        }
        Object notificationData = options.get("notificationData");
        if (notificationData != null) {
            fpNotification.data = notificationData.toString();
        }
        // The delay and interval keys are singular: "notificationDelaySecond" and
        // "notificationIntervalSecond".
        Object notificationDelaySeconds = options.get("notificationDelaySecond");
        if (notificationDelaySeconds != null) {
            fpNotification.delaySeconds = Integer.parseInt(notificationDelaySeconds.toString());
        }
        Object notificationIsRepeat = options.get("notificationIsRepeat");
        if (notificationIsRepeat != null) {
            // Only a value of 1 turns repeating on; 0 and 2 both give false.
            fpNotification.repeat = Integer.parseInt(notificationIsRepeat.toString()) == 1;
        }
        Object notificationIntervalSeconds = options.get("notificationIntervalSecond");
        if (notificationIntervalSeconds != null) {
            fpNotification.intervalSeconds = Integer.parseInt(notificationIntervalSeconds.toString());
        }
        FPPush.sendLocalNotification(fpNotification);
    }

    @Override
    public void cancelLocalNotification(Map<String, Object> options) {
        super.cancelLocalNotification(options);
        Object notificationId = options.get("notificationId");
        // When "notificationId" is missing, all notifications are cancelled instead of one.
        if (notificationId != null) {
            FPPush.cancelLocalNotification(Integer.parseInt(notificationId.toString()));
        } else {
            FPPush.cancelAllNotifications();
        }
    }

    @Override
    public void isNotificationEnabled(Map<String, Object> options) {
        // Always reports code 1 and passes the enabled state as the third argument.
        PushCallback.getInstance().isNotificationEnabledCallback(1,
                "success", FPPush.isNotificationEnabled());
    }

    @Override
    public void openNotificationSetting(Map<String, Object> options) {
        super.openNotificationSetting(options);
        // The success flag is ignored and no PushCallback is sent.
        FPPush.openNotificationSetting(isSuccess -> {

        });
    }

    @Override
    public void clearAllNotifications(Map<String, Object> options) {
        super.clearAllNotifications(options);
        FPPush.clearAllNotifications();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // FPPush gets the permission result after the template has handled it.
        FPPush.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
