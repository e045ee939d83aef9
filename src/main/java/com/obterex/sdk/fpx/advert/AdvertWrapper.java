/*
 * Exposes the ad module to the wrapper framework as one shared instance that keeps no plugin state
 * of its own. For setup calls, the base wrapper's version runs first and then the internal
 * singleton's. Lifecycle callbacks, inner messages and permission queries go straight to the
 * internal singleton. Function calls are routed by name: setAdConfig is handled here and any other
 * name is dispatched reflectively.
 */
package com.obterex.sdk.fpx.advert;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.List;
import java.util.Map;

public class AdvertWrapper extends BaseCoreWrapper {

    /**
     * Created lazily on first getInstance; the synchronized accessor makes concurrent first calls
     * share one object.
     */
    private static AdvertWrapper mInstance;
    private AdvertWrapper() {
    }
    public synchronized static AdvertWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new AdvertWrapper();
        }
        return mInstance;
    }

    static {
        // Runs once when the class loads and logs this module's tag, its two version strings and a
        // build hash.
        FunLog.logVersion("fpx.wrapper.ad", "2.7.0", "3.7.0", "3d301d8fc3c730057d598d90f6fbaa65530d45c3");
    }

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        // The base wrapper gets the arguments first. The internal singleton then parses the same
        // config string into its plugin registry.
        super.attachBaseContext(application, context, config);
        AdvertWrapperInternal.getInstance().attachBaseContext(application, context, config);
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        AdvertWrapperInternal.getInstance().appOnCreate(context);
    }

    @Override
    public void init(Map<String, String> config, OnWrapperListener listener) {
        super.init(config, listener);
        AdvertWrapperInternal.getInstance().init(config, listener);
    }

    @Override
    public void preInit() {
        super.preInit();
        AdvertWrapperInternal.getInstance().preInit();
    }

    @Override
    public String getWrapperName() {
        return this.getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        // Fixed string, the same as the second version logged in the static block.
        return "3.7.0";
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // Returns null. Lifecycle events reach the plugins through the forwarding overrides below
        // instead.
        return null;
    }


    @Override
    public Object callFunction(String function, Map<String, Object> paramsMap) {
        // setAdConfig is matched here and returns null. The internal method picks a plugin by name
        // and invokes the requested method on it.
        if ("setAdConfig".equals(function)) {
            AdvertWrapperInternal.getInstance().setAdConfig(paramsMap);
            return null;
        }
        // Any other function name goes to ClassUtils.invoke with the internal singleton and the
        // "advert" tag, and whatever that returns is passed back to the caller.
        return ClassUtils.invoke(AdvertWrapperInternal.getInstance(), "advert" , function, paramsMap);
    }

    @Override
    public void innerCommunication(String action, Map<String, Object> bundle) {
        AdvertWrapperInternal.getInstance().innerCommunication(action, bundle);
    }

    /**
     * Unlike the setup methods above, the lifecycle forwarders do not call super. They only pass
     * the event to the internal singleton, which applies its report gate.
     */
    @Override
    public void onStart() {
        AdvertWrapperInternal.getInstance().onStart();
    }

    @Override
    public void onResume() {
        AdvertWrapperInternal.getInstance().onResume();
    }

    @Override
    public void onPause() {
        AdvertWrapperInternal.getInstance().onPause();
    }

    @Override
    public void onStop() {
        AdvertWrapperInternal.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        AdvertWrapperInternal.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        AdvertWrapperInternal.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdvertWrapperInternal.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AdvertWrapperInternal.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AdvertWrapperInternal.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        AdvertWrapperInternal.getInstance().onDestroy();
    }

    @Override
    public List<PermissionInfo> providerPermission() {
        // The merged list comes from every registered plugin and is not filtered by the report
        // gate.
        return AdvertWrapperInternal.getInstance().providerPermission();
    }


}
