/*
 * Each request gets a request code and is parked in a shared map until the activity's result comes
 * back through a lifecycle callback, which is registered on the first request. onResult removes
 * the entry, folds the grant results into one 0/1 value, and then either answers at once or shows
 * the settings alert first. The map and the registration flag are guarded by the map's own lock.
 */
package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.permissions.FPPermissionParam;
import com.milavia.sdk.base.permissions.FPermissionType;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions through the current activity. The answer comes back through FunSdk's
 * onRequestPermissionResult; a permission that stays denied and that the system will no longer
 * ask for shows the alert of FPPermissionParam, whose "go" opens the app settings.
 * Results map the type to 1 (granted) or 0.
 */
public final class FunPermissionsUtil {

    /**
     * Codes cycle through 7100..7199; a code reused while its earlier request is still pending
     * replaces that entry in the map.
     */
    private static final int REQUEST_CODE_BASE = 7100;
    private static final Map<Integer, Pending> sPending = new HashMap<>();
    private static int sNextCode = 0;
    /**
     * Set once, under the sPending lock, so the lifecycle callback is registered only once per
     * process.
     */
    private static boolean sRegistered = false;

    private static final class Pending {
        final FPPermissionParam param;
        final ICommonCallback<Map<FPermissionType, Integer>> callback;

        Pending(FPPermissionParam param, ICommonCallback<Map<FPermissionType, Integer>> callback) {
            this.param = param;
            this.callback = callback;
        }
    }

    private FunPermissionsUtil() {
    }

    /** 1 when every Android permission of the type is granted, else 0. */
    public static int checkPermission(FPermissionType type) {
        Context context = FunSdk.getAppContext();
        if (type == null || context == null) return 0;
        for (String p : type.getPermissions()) {
            // Checks this process's own pid and uid; a type that lists no permissions gives 1.
            if (context.checkPermission(p, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
        }
        return 1;
    }

    public static void requestPermissions(FPPermissionParam param, ICommonCallback<Map<FPermissionType, Integer>> callback) {
        // A missing type answers with an empty map rather than a 0 entry.
        if (param == null || param.getType() == null) {
            answer(callback, Collections.emptyMap());
            return;
        }
        FPermissionType type = param.getType();
        Activity activity = FunSdk.getActivity();
        // With no dialog to show (already granted, no activity, or below Android 6.0 where
        // permissions come with the install), the current state is answered right away.
        if (checkPermission(type) == 1 || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            answer(callback, Collections.singletonMap(type, checkPermission(type)));
            return;
        }
        int requestCode;
        // The entry is stored before the system request is made, so the result finds it.
        synchronized (sPending) {
            if (!sRegistered) {
                FunSdk.registerLifecycleCallback(FunPermissionsUtil.class.getName(), new FunLifecycle.LifecycleCallback() {
                    @Override
                    public void onRequestPermissionResult(int code, String[] permissions, int[] grantResults) {
                        onResult(code, grantResults);
                    }
                });
                sRegistered = true;
            }
            // For example, the 3rd request gets 7100 + 2 = 7102, and the 101st gets 7100 again.
            requestCode = REQUEST_CODE_BASE + (sNextCode++ % 100);
            sPending.put(requestCode, new Pending(param, callback));
        }
        FunLog.d("[FunPermissionsUtil|requestPermissions] type: {0}, code: {1}", type, requestCode);
        activity.requestPermissions(type.getPermissions(), requestCode);
    }

    private static void onResult(int requestCode, int[] grantResults) {
        Pending pending;
        synchronized (sPending) {
            // Removing the entry makes each code answer only once; a result for an unknown or
            // already-answered code is dropped.
            pending = sPending.remove(requestCode);
        }
        if (pending == null) return;
        FPermissionType type = pending.param.getType();
        // An empty results array counts as denied; otherwise every entry must be granted.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        final Map<FPermissionType, Integer> result = Collections.singletonMap(type, granted ? 1 : 0);
        Activity activity = FunSdk.getActivity();
        // Besides being denied, the alert needs an activity, content text in the param, and no
        // permission of the type that still shows a rationale.
        if (granted || activity == null || TextUtils.isEmpty(pending.param.getContent()) || canAskAgain(activity, type)) {
            answer(pending.callback, result);
            return;
        }
        // The callback waits until the alert is dismissed.
        showAlert(activity, pending.param, () -> answer(pending.callback, result));
    }

    private static boolean canAskAgain(Activity activity, FPermissionType type) {
        for (String p : type.getPermissions()) {
            if (activity.shouldShowRequestPermissionRationale(p)) return true;
        }
        return false;
    }

    /** The alert for a permission the system no longer asks for; done runs once it closes. */
    private static void showAlert(Activity activity, FPPermissionParam param, Runnable done) {
        // The dialog is built and shown on the UI thread.
        ThreadUtil.runOnUI(() -> {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(param.getTitle())
                        .setMessage(param.getContent())
                        .setCancelable(false)
                        .setPositiveButton(TextUtils.isEmpty(param.getGo()) ? "OK" : param.getGo(),
                                (d, w) -> openAppSetting());
                // With no cancel text there is no cancel button, and since the dialog is not
                // cancelable, go is the only way out.
                if (!TextUtils.isEmpty(param.getCancel())) {
                    builder.setNegativeButton(param.getCancel(), null);
                }
                AlertDialog dialog = builder.create();
                // Answering on dismiss covers both buttons with a single call.
                dialog.setOnDismissListener(d -> done.run());
                dialog.show();
            } catch (Throwable e) {
                FunLog.e("[FunPermissionsUtil|showAlert] failed", e);
                // If the dialog cannot be shown, the caller is still answered and never waits.
                done.run();
            }
        });
    }

    private static void answer(ICommonCallback<Map<FPermissionType, Integer>> callback, Map<FPermissionType, Integer> result) {
        // A callback that throws is only logged, so it cannot break the result path.
        if (callback == null) return;
        try {
            callback.callback(result);
        } catch (Throwable e) {
            FunLog.e("[FunPermissionsUtil] callback failed", e);
        }
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSetting() {
        Activity activity = FunSdk.getActivity();
        Context context = activity != null ? activity : FunSdk.getAppContext();
        if (context == null) return;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            FunLog.e("[FunPermissionsUtil|openAppSetting] failed", e);
        }
    }
}
