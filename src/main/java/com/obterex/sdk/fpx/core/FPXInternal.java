/*
 * Singleton behind FPX that holds the init state, the current OnFPXListener, the last platform
 * init code and the application context. init registers a callback with BaseWrapperManager that
 * records the platform init code and checks the current activity's launch intent for link data,
 * then starts the wrapper manager with the listener that relays every wrapper result to the
 * current OnFPXListener. call validates its names and copies the parameters before passing them to
 * BaseWrapperManager. Most lifecycle hooks are forwarded to FunSdk only after init, while
 * onCreate, appOnCreate and onKeyDown run regardless.
 */
package com.obterex.sdk.fpx.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.base.LifecycleCallback;
import com.obterex.sdk.fpx.core.base.OnBridgeHookListener;
import com.obterex.sdk.fpx.core.base.OnFPXListener;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FPXInternal {
    /**
     * Set at the very start of init, before the wrapper manager is started; every gated hook and
     * call reads it.
     */
    private boolean isInit = false;
    private OnFPXListener fpxListener;
    /**
     * Holds the "code" of the last platform init callback; stays 0 until one arrives, and only the
     * value 1 lets a repeated init swap in a new listener.
     */
    private int initCode;

    @Deprecated
    private OnBridgeHookListener bhListener;
    /**
     * Reads fpxListener into a local once, so the null check and the callback use the same
     * instance; with no listener set the result is only logged.
     */
    private final OnWrapperListener wrapperListener = (wrapper, package_, result) -> {
        FunLog.i("FPXInternal.wrapperListener > module:{0}, func:{1}, result:{2}", wrapper, package_, result);
        OnFPXListener listener = this.fpxListener;
        if (listener != null) {
            listener.callback(wrapper, package_, result);
        }
    };
    private Context mContext;

    private FPXInternal() {
    }

    /**
     * Holder class: the JVM creates the singleton on the first getInstance call and class loading
     * makes that creation happen once.
     */
    private static class InstanceImpl {
        private static final FPXInternal mInstance = new FPXInternal();
    }

    public static FPXInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    private boolean isInit() {
        return isInit;
    }

    void init(Map<String, Object> params, OnFPXListener listener) {
        if (isInit()) {
            // E.g. after a first init whose platform result had code 1, init(params, L2) installs
            // L2 and replays the init callback with code 1 so L2 learns of it; with any other code
            // or a null listener the call changes nothing.
            if (initCode == 1 && listener != null) {
                this.fpxListener = listener;
                BaseWrapperManager.getInstance().wrapperCallback("platform", "init", initCode, "", null);
            }
            return;
        }
        isInit = true;

        this.fpxListener = listener;
        // Registered before the wrapper manager is started, so the callback is already in place if
        // the init result arrives during that call.
        BaseWrapperManager.getInstance().registerOnWrapperCallbackListener("FPXInternal_init", (module, func, m) -> {
            if ("platform".equals(module) && "init".equals(func)) {
                // A missing "code" goes through FunJson.optInt; after recording the code, link
                // data in the current activity's launch intent is handled, so a link that started
                // the app is reported once init completes.
                this.initCode = FunJson.optInt(m, "code");

                if (FunSdk.getActivity() != null) {
                    handleIntent(FunSdk.getActivity().getIntent());
                } else {
                    FunLog.e("FPXInternal.init: activity is null");
                }
            }
        });

        // Only the "servers" entry is forwarded, as text: a null params or no such key gives an
        // empty map, and a key mapped to null becomes the string "null".
        Map<String, String> servers = new HashMap<>();
        if (params != null && params.containsKey("servers")) {
            servers.put("servers", String.valueOf(params.get("servers")));
        }
        BaseWrapperManager.getInstance().init(servers, wrapperListener);
        FunSdk.registerLifecycleCallback("FPXInternal", new LifecycleCallback());
    }


    /**
     * 设置Hook后桥监听器，准备废弃
     */
    @Deprecated
    public void setBridgeHookListener(OnBridgeHookListener l) {
        this.bhListener = l;
    }

    @Deprecated
    public OnBridgeHookListener getBridgeHookListener() {
        return bhListener;
    }

    //--------------------------API-----------
    public void attachBaseContext(Application application, Context baseContext) {
        // Skipped after init, so the wrapper manager sees this step only when it comes first.
        if (isInit()) return;

        BaseWrapperManager.getInstance().attachBaseContext(application, baseContext);
    }

    /**
     * Not gated on init; stores the context that getContext returns.
     */
    void appOnCreate(Context context) {
        mContext = context;
        BaseWrapperManager.getInstance().appOnCreate(context);
    }

    /**
     * @param module FPX module name
     * @param func   FPX module func name
     * @param p      params
     * @return function return value
     */
    Object call(String module, String func, Map<String, ? extends Object> p) {
        // Each rejected case returns null, which FPX's typed variants turn into 0, false or "".
        if (!isInit()) {
            FunLog.e("FPXInternal.call: must init begin, please check!");
            return null;
        }

        if (TextUtils.isEmpty(module)) {
            FunLog.e("FPXInternal.call: wrapperName is empty, please check!");
            return null;
        }

        if (TextUtils.isEmpty(func)) {
            FunLog.e("FPXInternal.call: funcName is empty, please check!");
            return null;
        }

        // The entries are copied into a fresh Map<String, Object> because the wildcard-typed map
        // cannot be passed on as that type; the caller's map is not modified.
        Map<String, Object> params = new HashMap<>();
        if (p != null && !p.isEmpty()) {
            for (Map.Entry<String, ? extends Object> entry : p.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        return BaseWrapperManager.getInstance().call(module, func, params);
    }

    /**
     * Does nothing when the intent or its data URI is null; otherwise reports the URI text under
     * "openURL" with code 1, posted to the UI thread, and any exception is logged rather than
     * thrown.
     */
    private void handleIntent(Intent intent) {
        try {
            if (intent == null) {
                FunLog.d("FPXInternal.handleIntent: intent is null");
                return;
            }

            Uri appLinkData = intent.getData();
            if (appLinkData == null) {
                FunLog.d("FPXInternal.handleIntent: appLinkData is null");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("openURL", appLinkData.toString());
            ThreadUtil.runOnUI(() -> BaseWrapperManager.getInstance().wrapperCallback("platform", "openURL", 1, "", jsonObject));
        } catch (Exception e) {
            FunLog.w("FPXInternal.handleIntent: exception", e);
        }
    }

    /**
     * Runs without an init check; a failure while setting the hardware-acceleration window flag is
     * logged and FunSdk.onCreated is still called.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        try {
            Window window = activity.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            );
        } catch (Throwable e) {
            FunLog.e("FPXInternal.onCreate fail", e);
        }

        FunSdk.onCreated(activity, savedInstanceState);
    }

    /**
     * This and the following hooks return without effect until init has run.
     */
    public void onStart() {
        if (!isInit()) return;
        FunSdk.onStarted();
    }

    public void onResume() {
        if (!isInit()) return;
        FunSdk.onResumed();
    }

    public void onPause() {
        if (!isInit()) return;
        FunSdk.onPaused();
    }

    public void onStop() {
        if (!isInit()) return;
        FunSdk.onStopped();
    }

    public void onRestart() {
        if (!isInit()) return;
        FunSdk.onRestarted();
    }

    public void onNewIntent(Intent intent) {
        if (!isInit()) return;
        // The link is reported before FunSdk receives the intent.
        handleIntent(intent);
        FunSdk.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isInit()) return;
        FunSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!isInit()) return;
        FunSdk.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (!isInit()) return;
        FunSdk.onConfigurationChanged(newConfig);
    }

    public void onDestroy() {
        if (!isInit()) return;
        FunSdk.onDestroyed();
    }

    /**
     * Not gated on init, so back-press consumption works even before init.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && FunViewManager.isConsumeBackPressed();
    }

    /**
     * Null until appOnCreate has run.
     */
    public Context getContext() {
        return mContext;
    }
}
