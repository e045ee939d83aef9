package com.obterex.sdk.fpx.core.wrapper.permission;

import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;

import java.util.List;
import java.util.Map;

/**
 * The permission module: requests the modules' permissions at init and checks them on call.
 */
public abstract class PermissionBaseWrapper extends BaseCoreWrapper {

    public abstract void init(List<PermissionInfo> permissionList, OnPermissionWrapperListener listener);

    public abstract String checkPermissions(Map<String, Object> params);
}
