/*
 * Carries out permission work for the permission wrapper: a batch request at start-up, a status
 * check, a single request with a custom alert, and opening the app settings screen. init asks for
 * every listed permission and reports completion once all answers are in, or at once when the
 * environment check fails. requestPermissions reports its outcome asynchronously through
 * BaseWrapperManager as a "permission"/"requestPermissions" callback, not as a return value.
 */
package com.obterex.sdk.fpx.permission;

import android.os.Build;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.permissions.FPPermissionParam;
import com.milavia.sdk.base.permissions.FPermissionType;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.milavia.sdk.base.utils.FunPermissionsUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.permission.OnPermissionWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class WrapperInternal {
    /**
     * permission Initialize
     */
    void init(List<PermissionInfo> permissionList, OnPermissionWrapperListener listener) {
        // A null list or listener returns without calling the listener, so nobody is told init
        // finished.
        if (permissionList == null || listener == null) {
            return;
        }
        // onComplete still fires on this path, so the listener hears back even when nothing is
        // requested.
        if (!checkEnv()) {
            FunLog.d("PermissionWrapper|" + "int" + ",环境检测失败:stop Permission init");
            listener.onComplete();
            return;
        }
        if (FunSdk.getActivity() == null) {
            FunLog.d("PermissionWrapper|" + "int" + ",环境检测失败:top activity == null");
            listener.onComplete();
            return;
        }

        // Counts outstanding answers; each callback decrements and only the one reaching zero
        // calls onComplete, so with 3 permissions the third answer triggers it. An empty list
        // never reaches zero, so onComplete is not called.
        final AtomicInteger remaining = new AtomicInteger(permissionList.size());
        for (PermissionInfo p : permissionList) {
            FunPermissionsUtil.requestPermissions(p.getParam(), res -> {
                if (remaining.decrementAndGet() == 0) {
                    listener.onComplete();
                }
            });
        }

    }

    /**
     * Runtime permission requests exist from API 23 (M) onward; below that this returns false.
     */
    private boolean checkEnv() {
        return FunSdk.getActivity() != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void toAppSetting(Map<String, Object> params) {
        FunPermissionsUtil.openAppSetting();
    }

    @Deprecated
    public boolean checkPermission(Map<String, Object> params) {
        String permissionType = FunMapUtil.getString(params, "permission", null);
        FunLog.d("checkPermission:" + permissionType);
        if (TextUtils.isEmpty(permissionType)) {
            return false;
        }
        return false;
    }

    /**
     * @param params "permission"
     */
    public String checkPermissions(Map<String, Object> params) {
        // Returns "authorized" only when FunPermissionsUtil reports status 1; any other status, a
        // missing key or an unknown type string gives "unauthorized".
        String permissionType = FunMapUtil.getString(params, "permission", null);
        FunLog.d("checkPermissions:" + permissionType);
        FPermissionType type = FPermissionType.getPermissionType(permissionType);
        if (type != null) {
            int status = FunPermissionsUtil.checkPermission(type);
            if (status == 1) {
                return "authorized";
            } else {
                return "unauthorized";
            }
        } else {
            return "unauthorized";
        }
    }

    /***
     * @param params permission : type String
     *               alert : title   String
     *                       content String
     *                       go      String
     *                       cancel  String
     */
    public void requestPermissions(Map<String, Object> params) {
        // Both the permission string and the alert map are required; without either, or with an
        // unknown type, the method returns and no callback is sent.
        String permissionType = FunMapUtil.getString(params, "permission", null);
        Map<String, Object> alert = FunMapUtil.getData(params, "alert", null);
        if (alert == null || TextUtils.isEmpty(permissionType)) {
            return;
        }
        FPermissionType type = FPermissionType.getPermissionType(permissionType);
        if (type == null) {
            return;
        }
        FPPermissionParam requestParam = new FPPermissionParam(type);
        requestParam.setTitle(FunMapUtil.getString(alert, "title", null));
        requestParam.setContent(FunMapUtil.getString(alert, "content", null));
        requestParam.setGo(FunMapUtil.getString(alert, "go", null));
        requestParam.setCancel(FunMapUtil.getString(alert, "cancel", null));

        // granted starts at 0 and becomes 1 only when results maps this type to 1; a null or empty
        // result leaves 0.
        FunPermissionsUtil.requestPermissions(requestParam, results -> {
            JSONObject data = new JSONObject();
            FunJson.put(data, "type", permissionType);
            FunJson.put(data, "granted", 0);
            if (results != null && !results.isEmpty()) {
                FunJson.put(data, "granted", Objects.equals(results.get(type), 1) ? 1 : 0);
            }
            requestPermissionCallback(data);
        });
    }

    /**
     * Always reports code 1; whether the permission was granted is carried only in data's granted
     * field.
     */
    private void requestPermissionCallback(JSONObject data) {

        BaseWrapperManager.getInstance()
                .wrapperCallback(
                        "permission",
                        "requestPermissions",
                        1,
                        "request permission complete",
                        data);
    }
}
