/*
 * Exposes the permission module through the base wrapper contract as a lazily created singleton
 * that forwards work to one WrapperInternal. init and checkPermissions call it directly, while
 * callFunction passes any other action under the "permission" group to ClassUtils.invoke with that
 * same WrapperInternal as target. Loading the class logs the module's versions once, and the
 * wrapper supplies no lifecycle template.
 */
package com.obterex.sdk.fpx.permission;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.permission.OnPermissionWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionBaseWrapper;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.framework.permission.BuildConfig;

import java.util.List;
import java.util.Map;

public class PermissionWrapper extends PermissionBaseWrapper {

    private static PermissionWrapper sInstance;
    private final WrapperInternal mInternal;

    static {
        FunLog.logVersion("fpx.wrapper.permission", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    /**
     * Synchronized so concurrent first callers share one instance and therefore one
     * WrapperInternal.
     */
    public static synchronized PermissionWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionWrapper();
        }
        return sInstance;
    }

    private PermissionWrapper() {
        mInternal = new WrapperInternal();
    }

    @Override
    public void init(List<PermissionInfo> permissionList, OnPermissionWrapperListener listener) {
        mInternal.init(permissionList, listener);
    }

    @Override
    public String getWrapperName() {
        return this.getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        return BuildConfig.SDK_VERSION;
    }

    @Override
    public String checkPermissions(Map<String, Object> params) {
        return mInternal.checkPermissions(params);
    }

    @Override
    public Object callFunction(String action, Map<String, Object> params) {
        // The action string and params go through unchanged; what runs is decided by
        // ClassUtils.invoke.
        return ClassUtils.invoke(mInternal, "permission", action, params);
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }
}
