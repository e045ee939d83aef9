/*
 * Singleton through which the core framework talks to the platform layer. It forwards application
 * lifecycle, init, function calls and permission queries to PlatformWrapperInternal.
 * attachBaseContext, appOnCreate and init first run the BaseCoreWrapper version and then forward.
 * The activity lifecycle methods forward without calling super. innerCommunication handles the
 * "logout" key itself and passes any other key on as a function call.
 */
package com.obterex.sdk.fpx.platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.framework.platform.Version;

import java.util.List;
import java.util.Map;

/**
 * 平台Wrapper实现类
 */
public class PlatformWrapper extends BaseCoreWrapper {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * guarantees it is created once, even across threads, so Version.print runs once.
     */
    private static class InstanceImpl {
        private static final PlatformWrapper mInstance = new PlatformWrapper();
    }

    private PlatformWrapper() {
        Version.print();
    }

    public static PlatformWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String channel) {
        super.attachBaseContext(application, context, channel);
        PlatformWrapperInternal.getInstance().attachBaseContext(context, channel);
    }


    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        PlatformWrapperInternal.getInstance().appOnCreate(context);
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener onWrapperListener) {
        super.init(params, onWrapperListener);
        PlatformWrapperInternal.getInstance().init();
    }

    @Override
    public String getWrapperName() {
        // The name is the runtime class name.
        return getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        return Version.sdkVersion();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // Null means no separate lifecycle template; lifecycle events reach this class through the
        // overrides below instead.
        return null;
    }

    @Override
    public Object callFunction(String function, Map<String, Object> extraParams) {
        return PlatformWrapperInternal.getInstance().callFunction(function, extraParams);
    }

    @Override
    public void innerCommunication(String key, Map<String, Object> extraParams) {
        if ("logout".equals(key)) {
            // A "logout" message must carry "code" as an Integer and "msg" as a String; a missing
            // code fails on unboxing, and other types fail on the cast.
            int code = (int) extraParams.get("code");
            String msg = (String) extraParams.get("msg");
            PlatformCallback.getInstance().logoutCallback(code, msg);
        } else {
            // Any key other than "logout" is treated as a function name, exactly as in
            // callFunction.
            PlatformWrapperInternal.getInstance().callFunction(key, extraParams);
        }
    }

    @Override
    public void onStart() {
        // Unlike the three methods above, these lifecycle overrides do not call super; they only
        // forward.
        PlatformWrapperInternal.getInstance().onStart();
    }

    @Override
    public void onResume() {
        PlatformWrapperInternal.getInstance().onResume();
    }

    @Override
    public void onPause() {
        PlatformWrapperInternal.getInstance().onPause();
    }

    @Override
    public void onStop() {
        PlatformWrapperInternal.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        PlatformWrapperInternal.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlatformWrapperInternal.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformWrapperInternal.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformWrapperInternal.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PlatformWrapperInternal.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        PlatformWrapperInternal.getInstance().onDestroy();
    }

    @Override
    public List<PermissionInfo> providerPermission() {
        return PlatformWrapperInternal.getInstance().providerPermission();
    }
}
