package com.obterex.sdk.fpx.core.wrapper.permission;

import com.milavia.sdk.base.permissions.FPPermissionParam;

/**
 * A permission a module needs before init, with the alert shown for it.
 */
public class PermissionInfo {
    private final FPPermissionParam mParam;

    public PermissionInfo(FPPermissionParam param) {
        mParam = param;
    }

    public FPPermissionParam getParam() {
        return mParam;
    }
}
