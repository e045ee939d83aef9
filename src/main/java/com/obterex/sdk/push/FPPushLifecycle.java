/*
 * Singleton that connects push events to the game. It fetches and caches the FCM device token and
 * holds the game's PushNotificationListener. It forwards arrivals (setData, called from
 * FCMPushService and FPPushReceiver) and taps (notification data found on launch or new intents)
 * to that listener. It registers itself with FunSdk for lifecycle callbacks, loading
 * FPPushInternal.list from preferences on resume and saving it on pause. Tap data is consumed only
 * once a listener is set, so setNotificationListener replays the current activity's intent.
 */
package com.obterex.sdk.push;

import android.content.Intent;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.push.data.FPNotificationCallbackData;
import com.obterex.sdk.push.fcm.FCMPushService;
import com.obterex.sdk.push.listener.PushDeviceTokenListener;
import com.obterex.sdk.push.listener.PushNotificationListener;
import com.obterex.sdk.push.utils.FPPushHelper;
import com.obterex.sdk.push.utils.FPPushUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * @PackageName com.obterex.sdk.push
 */
public class FPPushLifecycle extends FunLifecycle.LifecycleCallback {

    /**
     * Created lazily under the class lock in getInstance; the private constructor does the
     * registration, so only this one instance receives lifecycle events.
     */
    private static FPPushLifecycle instance;
    /**
     * Null until setNotificationListener is called; while null, arrivals are dropped and tap data
     * is left on the intent.
     */
    private PushNotificationListener mNotificationListener;

    public static synchronized FPPushLifecycle getInstance() {
        if (instance == null) {
            instance = new FPPushLifecycle();
        }
        return instance;
    }

    private FPPushLifecycle() {
        FunSdk.registerLifecycleCallback(this, this);
    }

    public void setPushDeviceTokenListener(final PushDeviceTokenListener pushDeviceTokenListener) {
        // Without Google Play services no token is requested and the listener is never called;
        // only a warning is logged.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(FunSdk.getAppContext());
        if (resultCode == ConnectionResult.SUCCESS) {
            // FCMPushService.deviceToken starts empty and is filled here or by onNewToken; once
            // set, the cached token is handed back synchronously instead of asking Firebase again.
            if (TextUtils.isEmpty(FCMPushService.deviceToken)) {
                FirebaseApp.initializeApp(FunSdk.getAppContext());
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            // On failure the listener is not called at all, so a caller gets no
                            // callback in this case.
                            if (!task.isSuccessful()) {
                                FunLog.w("getInstanceId failed, result=" + task.getException());
                                return;
                            }

                            String result = task.getResult();
                            // A null token is ignored silently, leaving the cache empty so the
                            // next call asks Firebase again.
                            if (result == null) {
                                return;
                            }
                            //获取DeviceToken
                            FCMPushService.deviceToken = task.getResult();
                            if (pushDeviceTokenListener != null) {
                                pushDeviceTokenListener.onReceiveDeviceToken(FCMPushService.deviceToken);
                            }
                        });

            } else {
                if (pushDeviceTokenListener != null) {
                    pushDeviceTokenListener.onReceiveDeviceToken(FCMPushService.deviceToken);
                }
            }
        } else {
            FunLog.w("Device Google service not available !");
        }
    }

    public void setNotificationListener(PushNotificationListener notificationListener) {
        mNotificationListener = notificationListener;
        // Replays the current activity's intent so a notification tap that launched the app before
        // any listener existed is delivered now; FunSdk.getActivity() must be non-null here.
        sendIntentData(FunSdk.getActivity().getIntent());
    }

    public void setData(FPNotificationCallbackData data) {
        // Empty payloads are not forwarded, so listeners only see pushes that carry data.
        if (data == null || data.dataIsEmpty()) {
            return;
        }
        if (mNotificationListener != null) {
            mNotificationListener.onNotificationReceiver(data);
        }
    }

    public void onClicked(FPNotificationCallbackData data) {
        if (data == null) {
            return;
        }
        if (mNotificationListener != null) {
            mNotificationListener.onClickNotification(data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tap while the activity is already running arrives as a new intent rather than a fresh
        // launch, so it is checked the same way.
        sendIntentData(intent);
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Reloaded from SharedPreferences on every resume, replacing the in-memory list; paired
        // with the save in onPaused so the list survives the process being killed in between.
        FPPushInternal.list = FPPushHelper.getList(FunSdk.getActivity());
    }

    @Override
    public void onPaused() {
        super.onPaused();
        FPPushHelper.saveList(FunSdk.getActivity(), FPPushInternal.list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reports the current notification-enabled state, not the result code, to the permission
        // listener when a result with this request code comes back.
        if (requestCode == FPPushInternal.REQUEST_CODE_NOTIFICATION_PERMISSION) {
            if (FPPushInternal.mNotificationPermissionListener != null) {
                FPPushInternal.mNotificationPermissionListener.onNotificationPermission(FPPushInternal.isNotificationEnabled(FunSdk.getAppContext()));
            }
        }
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        // Stays registered: the singleton lives on, and a recreated game activity's events must
        // still reach it.
    }

    private void sendIntentData(Intent intent) {
        if (intent != null) {
            FPNotificationCallbackData data = FPPushUtil.getIntentData(intent);
            if (data != null && !data.dataIsEmpty()) {
                if (mNotificationListener != null) {
                    onClicked(data);
                    // Cleared only after delivery, so a later onNewIntent or replay does not
                    // report the same tap twice; without a listener the data stays on the intent
                    // for the replay in setNotificationListener.
                    FPPushUtil.clearIntentData(intent);
                }
            }
        }
    }

}
