/*
 * Defines the common shape of a feature module so the manager can create, set up, call and notify
 * any module in the same way. A subclass supplies its name, version, an optional lifecycle
 * template and a callFunction dispatcher. The manager calls attachBaseContext and appOnCreate
 * during Application startup, then init, which records the listener that getWrapperListener later
 * returns. Every Activity and Application lifecycle method here forwards to the template only when
 * one is returned. providerPermission adds this module's entries to the combined permission
 * request.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能模块基类抽象
 */
public abstract class BaseCoreWrapper {

    /**
     * Set by init and null until then; getWrapperListener returns whatever is stored here.
     */
    protected OnWrapperListener mWrapperListener;

    /**
     * 获取当前模块的具体名字
     *
     * @return 当前模块名字
     */
    public abstract String getWrapperName();

    /**
     * 获取当前模块的具体版本
     *
     * @return 当前模块版本
     */
    public abstract String getWrapperVersion();

    /**
     * 获取模块的生命周期回调类
     *
     * @return 返回当前模块生命周期代理类实例
     */
    public abstract WrapperLifecycleTemplate getWrapperLifecycleTemplate();

    /**
     * 模块初始化之前的检测
     */
    public void preInit(){
    }

    /**
     * 初始化
     *
     * @param params 初始化参数
     */
    public void init(Map<String, String> params,OnWrapperListener listener) {
        // A subclass that overrides init must call this base version or store the listener itself;
        // otherwise getWrapperListener keeps returning null.
        FunLog.d(getWrapperName() + " init");
        mWrapperListener = listener;
    }

    /**
     * 获取具体回调接口实例
     *
     * @return
     */
    public OnWrapperListener getWrapperListener() {
        return mWrapperListener;
    }

    /**
     * 函数调用方法声明
     *
     * @param function
     * @param params
     * @return
     */
    public abstract Object callFunction(String function, Map<String, Object> params);


    /**
     * 内部模块间消息通讯
     * 功能模块内部间消息通讯
     *
     * @param action
     * @param params
     */
    public void innerCommunication(String action, Map<String, Object> params) {

    }

    /**
     * 模块生命周期调用，对应Application中attachBaseContext调用
     *
     * @param application application
     * @param base        context
     * @param mConfig     模块配置内容
     */
    public void attachBaseContext(Application application, Context base, String mConfig) {
        FunLog.d(getWrapperName() + "  attachBaseContext ");
    }

    /**
     * appOnCreate，对应Application中onCreate调用
     *
     * @param base context
     */
    public void appOnCreate(Context base) {
        FunLog.d(getWrapperName() + "  appOnCreate ");
    }

    /**
     * 提供功能模块需要的权限
     *
     * @return 返回当前模块需要的权限列表
     */
    public List<PermissionInfo> providerPermission() {
        // A new empty list means the module asks for nothing. The manager merges every module's
        // list and skips the permission step when the combined list is empty.
        return new ArrayList<>();
    }

    // Activity Lifecycle
    public void onStart() {
        // Each forwarding method calls getWrapperLifecycleTemplate twice, once for the check and
        // once for the call. A module that returns null therefore ignores every lifecycle event.
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onStart();
        }
    }

    public void onResume() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onResume();
        }
    }

    public void onPause() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onPause();
        }
    }

    public void onStop() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onStop();
        }
    }

    public void onRestart() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onNewIntent(intent);
        }
    }

    /**
     * Codes pass through unchanged, and the manager sends each result to every cached module, so a
     * template has to ignore request codes it did not issue.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onConfigurationChanged(newConfig);
        }
    }

    public void onFoldStateChange(boolean isFolded) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onFoldStateChange(isFolded);
        }
    }

    // Application Lifecycle
    public void onDestroy() {
        // The manager calls this on every cached module from its own onDestroy.
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onDestroy();
        }
    }
}
