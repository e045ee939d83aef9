package com.obterex.sdk.account.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

/**
 * Short toasts of the account pages, shown on the UI thread; an empty text shows nothing.
 */
public final class FPToast {

    private FPToast() {
    }

    public static void show(String msg) {
        show(msg, true);
    }

    /**
     * success tells a confirmation from an error; both are logged and shown the same way.
     */
    public static void show(String msg, boolean success) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        FunLog.d("[FPToast] {0}: {1}", success ? "ok" : "error", msg);
        ThreadUtil.runOnUI(() -> {
            Context context = FunSdk.getActivity() != null ? FunSdk.getActivity() : FunSdk.getAppContext();
            if (context != null) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
