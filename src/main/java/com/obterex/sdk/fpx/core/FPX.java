/*
 * Static entry point that host app code calls to start the SDK, invoke wrapper functions and pass
 * on Android lifecycle events, all by delegating to the FPXInternal singleton. The host is
 * expected to call lifecycle.attachBaseContext and lifecycle.onApplicationCreate from its
 * Application, then init, and only then the call methods, since FPXInternal.call returns null
 * until init has run. The typed call variants run the same untyped call and coerce its result,
 * turning null or unparseable results into 0, false or an empty string. The static initializer
 * runs Version.print once, when this class is first loaded.
 */
package com.obterex.sdk.fpx.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.multidex.MultiDex;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.fpx.core.base.ActivityStackManager;
import com.obterex.sdk.fpx.core.base.OnFPXListener;
import com.obterex.sdk.fpx.core.bitest.BITestManager;
import com.obterex.sdk.fpx.core.utils.AppUtils;
import com.obterex.sdk.fpx.framework.core.Version;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The entry point to communicate between developer's code and this FPX code.
 */
@SuppressWarnings("unused")
public final class FPX {

    /**
     * A second init does not reinitialize; it only replaces the listener and replays the stored
     * init result when the earlier platform init reported code 1 and the new listener is non-null.
     */
    public static void init(Map<String, Object> initParams, OnFPXListener listener) {
        FunLog.d("FPX.init > params:{0}", initParams);
        FPXInternal.getInstance().init(initParams, listener);
    }

    public static void call(String wrapper, String function, Map<String, ? extends Object> params) {
        FunLog.v("FPX.call > wrapper:{0}, func:{1}, p:{2}", wrapper, function, params);
        FPXInternal.getInstance().call(wrapper, function, params);
    }

    /**
     * Coerces the result: null gives 0, an Integer is returned as is, and anything else goes
     * through Integer.parseInt on its text, so "42" gives 42 while "4.2" or "abc" throws, is
     * logged and gives 0.
     */
    public static int callInt(String wrapper, String function, Map<String, ? extends Object> params) {
        FunLog.v("FPX.callInt > wrapper:{0}, func:{1}, p:{2}", wrapper, function, params);
        Object result = FPXInternal.getInstance().call(wrapper, function, params);
        FunLog.v("FPX.callInt > result:{0}", result);
        if (result == null) {
            return 0;
        }

        if (result instanceof Integer) {
            return (int) result;
        }

        try {
            return Integer.parseInt(result.toString());
        } catch (Exception e) {
            FunLog.e("[FPX|callString] callInt: ", e);
        }
        return 0;
    }

    /**
     * Boolean.parseBoolean does not throw and is true only for "true" in any letter case, so a
     * result of "TRUE" gives true while "1" or "yes" gives false; null also gives false.
     */
    public static boolean callBool(String wrapper, String function, Map<String, ? extends Object> params) {
        FunLog.v("FPX.callBool > wrapper:{0}, func:{1}, p:{2}", wrapper, function, params);
        Object result = FPXInternal.getInstance().call(wrapper, function, params);
        FunLog.v("FPX.callBool > result:{0}", result);
        if (result == null) {
            return false;
        } else if (result instanceof Boolean) {
            return (boolean) result;
        }

        try {
            return Boolean.parseBoolean(result.toString());
        } catch (Exception e) {
            FunLog.e("[FPX|callString] callBool: ", e);
        }
        return false;
    }

    /**
     * A null result and an empty string both come back as "", so callers cannot tell them apart; a
     * non-String result uses its toString, e.g. Integer 5 becomes "5".
     */
    public static String callString(String wrapper, String function, Map<String, ? extends Object> params) {
        FunLog.v("FPX.callString > wrapper:{0}, func:{1}, p:{2}", wrapper, function, params);
        Object result = FPXInternal.getInstance().call(wrapper, function, params);
        FunLog.v("FPX.callString > result:{0}", result);
        if (result == null) {
            return "";
        }

        if (result instanceof String) {
            return (String) result;
        }

        try {
            return result.toString();
        } catch (Exception e) {
            FunLog.e("[FPX|callString] failed: ", e);
        }
        return "";
    }

    /**
     * True only for the back key when FunViewManager reports that it consumes the back press; the
     * event argument is not read.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK) && FunViewManager.isConsumeBackPressed();
    }

    /**
     * Loads the class by name through reflection, which needs a public no-argument constructor and
     * a public onCreated(Activity) method; any failure, including a missing class, is logged as a
     * warning and not rethrown.
     */
    public static void callGoogleSplash(Activity activity) {
        //1. 加载插件类
        //2. 创建产品实例
        //3. 调用产品实例的方法，并传参数
        try {
            Class<?> clz = Class.forName("com.obterex.sdk.fpx.Splash");
            Constructor<?> constructor = clz.getConstructor();
            Object object = constructor.newInstance();

            Method method = clz.getMethod("onCreated", Activity.class);
            method.invoke(object, activity);
        } catch (Exception e) {
            FunLog.w("[callGoogleSplash|callGoogleSplash] failed: " + e);
        }
    }

    /**
     * Static hooks the host forwards from its own Application and Activity callbacks.
     */
    public final static class lifecycle {
        /**
         * 对应Application的attachBaseContext
         *
         * @param baseContext baseContext
         * @param application application
         */
        public static void attachBaseContext(Context baseContext, Application application) {
            // MultiDex is installed first so classes kept in secondary dex files can be loaded
            // before the SDK code below runs.
            MultiDex.install(application);

            FunSdk.setAppContext(baseContext);
            FunSdk.setLogEnable(true);

            FunLog.d("call attachBaseContext");

            // FPXInternal ignores this call once init has already run, so it only has effect when
            // made before init.
            FPXInternal.getInstance().attachBaseContext(application, baseContext);
            ActivityStackManager.getInstance().register(application);
        }

        /**
         * 相当于Application的生命周期OnCreate
         *
         * @param application 应用 application
         */
        public static void onApplicationCreate(Application application) {
            // In any process other than the main one this returns early, so BI test setup and the
            // wrapper manager's app create step run only in the main process; attachBaseContext
            // has no such check.
            if (!AppUtils.isMainProcess(application)) {
                FunLog.d("call onCreate is not main process");
                return;
            }

            BITestManager.getInstance().init(application);

            FunLog.d("call onApplicationCreate");

            // The application context passed here is what FPXInternal.getContext later returns.
            FPXInternal.getInstance().appOnCreate(application.getApplicationContext());
        }

        /**
         * Unlike the hooks below, this one reaches FunSdk even before init, because
         * FPXInternal.onCreate has no init check.
         */
        public static void onCreated(Activity activity, Bundle savedInstanceState) {
            FPXInternal.getInstance().onCreate(activity, savedInstanceState);
        }

        /**
         * This and the following hooks, down to onDestroy, are dropped inside FPXInternal until
         * init has run.
         */
        public static void onStart() {
            FunLog.v("FPX.lifecycle.onStart");
            FPXInternal.getInstance().onStart();
        }

        public static void onResume() {
            FunLog.v("FPX.lifecycle.onResume");
            FPXInternal.getInstance().onResume();
        }

        public static void onPause() {
            FunLog.v("FPX.lifecycle.onPause");
            FPXInternal.getInstance().onPause();
        }

        public static void onStop() {
            FunLog.v("FPX.lifecycle.onStop");
            FPXInternal.getInstance().onStop();
        }

        public static void onRestart() {
            FunLog.v("FPX.lifecycle.onRestart");
            FPXInternal.getInstance().onRestart();
        }

        /**
         * After init, link data carried by the intent is reported as an openURL callback before
         * FunSdk receives the intent.
         */
        public static void onNewIntent(Intent intent) {
            FunLog.v("FPX.lifecycle.onNewIntent");
            FPXInternal.getInstance().onNewIntent(intent);
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            FunLog.v("FPX.lifecycle.onActivityResult > reqCode:{0}, result:{1}, data:{2}", requestCode, resultCode, data);
            FPXInternal.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            FunLog.v("FPX.lifecycle.onRequestPermissionsResult > reqCode:{0}, permissions:{1}, grantResults:{2}", requestCode, permissions, grantResults);
            FPXInternal.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            FunLog.v("FPX.lifecycle.onConfigurationChanged: {0}", newConfig);
            FPXInternal.getInstance().onConfigurationChanged(newConfig);
        }

        public static void onDestroy() {
            FunLog.v("FPX.lifecycle.onDestroy");
            FPXInternal.getInstance().onDestroy();
        }

        /**
         * Gives the same result as FPX.onKeyDown, with a log line added.
         */
        public static boolean onKeyDown(int keyCode, KeyEvent event) {
            FunLog.v("FPX.lifecycle.onKeyDown");
            return FPXInternal.getInstance().onKeyDown(keyCode, event);
        }

        /**
         * Private constructor so the class holds static hooks only.
         */
        private lifecycle() {
        }
    }

    static {
        // Runs once, when the class is first loaded.
        Version.print();
    }
}
