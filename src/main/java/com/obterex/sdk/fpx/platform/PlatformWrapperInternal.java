/*
 * Forwards host app and activity lifecycle calls to the account and pay templates held by the
 * PlatformDistribution singleton. attachBaseContext sets up that distribution from the config's
 * sdk_list array. Each later call goes through distribute, whose callback gets the account and pay
 * objects. The callback calls the account first, and calls the pay only when it is a different
 * object, so one SDK that fills both roles is called once. callFunction routes a call by method
 * name, through reflection, to the external wrapper, the pay template or the account template, in
 * that order.
 */
package com.obterex.sdk.fpx.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.platform.splash.SplashManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazily created singleton; the constructor is private, so getInstance is the only way to obtain
 * it.
 */
public class PlatformWrapperInternal {
    private static PlatformWrapperInternal mInstance;

    private PlatformWrapperInternal() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static PlatformWrapperInternal getInstance() {
        if (mInstance == null) {
            mInstance = new PlatformWrapperInternal();
        }
        return mInstance;
    }

    /**
     * Logs an error and stops when the config does not parse into an object, and again when
     * sdk_list is absent or empty. Only a non-empty array reaches PlatformDistribution.init, so in
     * either failure case nothing is set up here.
     */
    void attachBaseContext(Context context, String config) {
        JSONObject configObject = JsonUtils.parseObject(config);
        if (configObject == null) {
            FunLog.e("platform module init failed, please check config file");
            return;
        }
        JSONArray platformSDKList = configObject.optJSONArray("sdk_list");

        if (platformSDKList != null && platformSDKList.length() > 0) {
            FunLog.i("platform module init: {0}", config);
            PlatformDistribution.getInstance().init(context, platformSDKList);
        } else {
            FunLog.e("platform module init failed, please check config file");
        }
    }

    /**
     * Returns the SDK's current activity rather than any context passed in earlier; appOnCreate
     * guards the same call against null.
     */
    public Context getContext() {
        return FunSdk.getActivity();
    }

    void appOnCreate(final Context context) {
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.appOnCreate(context);
            }

            // The identity check keeps one object that serves as both account and pay from
            // receiving appOnCreate twice; the same check appears in every lifecycle forwarder
            // below.
            if (pay != null && pay != account) {
                pay.appOnCreate(context);
            }
        }, false);

        // The splash is shown from a posted task and uses the current activity when one exists,
        // falling back to the context given to appOnCreate.
        ThreadUtil.runOnUI(() -> {
            Activity activity = FunSdk.getActivity();
            SplashManager.getInstance().showSplash(activity != null ? activity : context);

        }, 50);
    }


    void init() {
        ThreadUtil.runOnUI(() -> PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.init();
            }

            // Unlike init, the product list request is not guarded by the identity check. When pay
            // and account are the same object, init runs once through the account branch, and
            // getProductList still runs once here with a null argument.
            if (pay != null) {
                if (pay != account) {
                    pay.init();
                }

                //获取商品
                pay.getProductList(null);
            }
        }, false), true);
    }

    /**
     * Chooses the target by method name only, ignoring parameter types, and getDeclaredMethods
     * lists only methods declared on the runtime class itself, not inherited ones. For example, a
     * name declared on PlatformWrapperExternal goes there; otherwise, if the pay template's class
     * declares it, the pay template gets it; failing both, the account template is used, which may
     * itself be null. The chosen object, the fixed "platform" string, the name and params go to
     * ClassUtils.invoke, whose result is returned unchanged.
     */
    Object callFunction(String name, Map<String, Object> params) {
        Object wrapper = null;
        boolean canInvoke = false;
        for (Method method : PlatformWrapperExternal.getInstance().getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                canInvoke = true;
                wrapper = PlatformWrapperExternal.getInstance();
                break;
            }
        }

        // canInvoke is only set by the first loop, so a match there skips the pay template search
        // entirely.
        if (!canInvoke && PlatformDistribution.getInstance().getPayTemplate() != null) {
            for (Method method : PlatformDistribution.getInstance().getPayTemplate()
                    .getClass().getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    wrapper = PlatformDistribution.getInstance().getPayTemplate();
                    break;
                }
            }
        }

        if (wrapper == null) {
            wrapper = PlatformDistribution.getInstance().getAccountTemplate();
        }

        return ClassUtils.invoke(wrapper, "platform", name, params);
    }

    /*Activity life cycle.*/
    public void onStart() {
        // As in every lifecycle forwarder here, the account gets the call before the pay template,
        // and each is skipped when null.
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.onStart();
            }

            if (pay != null && pay != account) {
                pay.onStart();
            }
        }, false);
    }

    public void onResume() {
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.onResume();
            }

            if (pay != null && pay != account) {
                pay.onResume();
            }
        }, false);
    }

    public void onPause() {
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.onPause();
            }

            if (pay != null && pay != account) {
                pay.onPause();
            }
        }, false);
    }

    public void onStop() {
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.onStop();
            }

            if (pay != null && pay != account) {
                pay.onStop();
            }
        }, false);
    }

    public void onRestart() {
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.onRestart();
            }

            if (pay != null && pay != account) {
                pay.onRestart();
            }
        }, false);
    }

    public void onNewIntent(Intent intent) {
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.onNewIntent(intent);
            }

            if (pay != null && pay != account) {
                pay.onNewIntent(intent);
            }
        }, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.onActivityResult(requestCode, resultCode, data);
            }

            if (pay != null && pay != account) {
                pay.onActivityResult(requestCode, resultCode, data);
            }
        }, false);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.onConfigurationChanged(newConfig);
            }

            if (pay != null && pay != account) {
                pay.onConfigurationChanged(newConfig);
            }
        }, false);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            if (pay != null && pay != account) {
                pay.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }, false);
    }

    public void onDestroy() {
        PlatformDistribution.getInstance().distribute((account, pay) -> {
            if (account != null) {
                account.onDestroy();
            }

            if (pay != null && pay != account) {
                pay.onDestroy();
            }
        }, false);
    }

    /**
     * Gathers permissions from the account template and then the pay template, skipping the pay
     * one when it is the same object. Entries that both templates declare are kept twice, and with
     * neither template present the list is empty.
     */
    public List<PermissionInfo> providerPermission() {
        List<PermissionInfo> permissionInfoList = new ArrayList<>();
        if(PlatformDistribution.getInstance().getAccountTemplate() != null) {
            permissionInfoList.addAll(PlatformDistribution.getInstance().getAccountTemplate().providerPermission());
        }

        if(PlatformDistribution.getInstance().getPayTemplate() != null && PlatformDistribution.getInstance().getPayTemplate() != PlatformDistribution.getInstance().getAccountTemplate()) {
            permissionInfoList.addAll(PlatformDistribution.getInstance().getPayTemplate().providerPermission());
        }

        return permissionInfoList;
    }

}
