/*
 * Holds up to three platform plugin templates built from a server-sent SDK list and routes calls
 * to them. init instantiates each listed plugin class, files it as account-only, pay-only or
 * general by sdk_type, and attaches its base context. distribute hands a runnable the account and
 * pay templates, each falling back to the general template when no dedicated one is set, runs it
 * on the game activity's UI thread or the caller's thread, and routes exceptions to an error
 * runnable.
 */
package com.obterex.sdk.fpx.platform;

import android.content.Context;
import android.util.Log;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.ActivityStackManager;
import com.obterex.sdk.fpx.core.utils.ClassUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformDistribution {

    private PlatformTemplate mPlatformTemplate;
    private PlatformTemplate mPayTemplate;
    private PlatformTemplate mAccountTemplate;

    private static PlatformDistribution mInstance;

    public static synchronized PlatformDistribution getInstance() {
        if (mInstance == null) {
            mInstance = new PlatformDistribution();
        }
        return mInstance;
    }

    private PlatformDistribution() {
    }

    public void init(Context context, JSONArray sdkList) {
        // A null sdkList throws; entries that are not objects, or whose class cannot be checked
        // and loaded as a PlatformTemplate, are skipped.
        for (int i = 0; i < sdkList.length(); i++) {
            JSONObject sdkInfo = sdkList.optJSONObject(i);
            if (sdkInfo != null) {
                final PlatformTemplate sdkTemplate = ClassUtils.checkClass(sdkInfo.optString("plugin_class_name"), PlatformTemplate.class)
                        ? ClassUtils.getInstance(sdkInfo.optString("plugin_class_name"), PlatformTemplate.class)
                        : null;
                if (sdkTemplate == null) {
                    continue;
                }
                // A later entry of the same type replaces an earlier one; any other or missing
                // sdk_type sets the general template.
                switch (sdkInfo.optString("sdk_type")) {
                    case "ChannelUseTypeOnlyLogin":
                        mAccountTemplate = sdkTemplate;
                        break;
                    case "ChannelUseTypeOnlyPay":
                        mPayTemplate = sdkTemplate;
                        break;
                    default:
                        mPlatformTemplate = sdkTemplate;
                        break;
                }
                // Passing false runs the lambda at once on this thread; it ignores its arguments
                // and attaches context to the template just built, passing the whole entry JSON as
                // its config string.
                PlatformDistribution.getInstance().distribute((accountPlugin, payPlugin) -> {
                    sdkTemplate.attachBaseContext(context, sdkInfo.toString());
                }, false);
            }
        }
    }

    /**
     * Falls back to the general template, which may itself be null.
     */
    public PlatformTemplate getAccountTemplate() {
        if (mAccountTemplate != null) {
            return mAccountTemplate;
        }
        return mPlatformTemplate;
    }

    public PlatformTemplate getPayTemplate() {
        if (mPayTemplate != null) {
            return mPayTemplate;
        }
        return mPlatformTemplate;
    }

    public void distribute(ImplRunnable runnable, boolean runMain) {
        distribute(runnable, error -> FunLog.e("PlatformDistribution.distribute error"), runMain);
    }

    public void distribute(ImplRunnable runnable, ImplErrorRunnable errorRunnable) {
        distribute(runnable, errorRunnable, true);
    }

    public void distribute(ImplRunnable runnable, ImplErrorRunnable errorRunnable, boolean runMain) {

        // With no template set nothing runs and errorRunnable is not called.
        if (mPlatformTemplate == null && mPayTemplate == null && mAccountTemplate == null) {
            FunLog.w("call loginWrapper = null  can not do this interface");
            return;
        }
        // execute platform methods main thread
        if (runMain) {
            // Without a game activity the runnable is dropped with only a warning, and
            // errorRunnable is not called either.
            if (ActivityStackManager.getInstance().getGameActivity() != null) {
                ActivityStackManager.getInstance().getGameActivity().runOnUiThread(() -> runImpl(runnable, errorRunnable));
            } else {
                FunLog.w("PlatformWrapper.getInstance().getActivity() == null");
            }
        } else {
            runImpl(runnable, errorRunnable);
        }
    }

    private void runImpl(ImplRunnable runnable, ImplErrorRunnable errorRunnable) {
        try {
            // Either argument can still be null, for example when only a pay-only plugin is loaded
            // the account argument is null.
            runnable.run(mAccountTemplate == null ? mPlatformTemplate : mAccountTemplate,
                    mPayTemplate == null ? mPlatformTemplate : mPayTemplate);
        } catch (Exception e) {
            errorRunnable.run(e);
            FunLog.w("impl Exception");
            FunLog.v(Log.getStackTraceString(e));
        }
    }

    public interface ImplRunnable {
        void run(PlatformTemplate accountTemplate, PlatformTemplate payTemplate);
    }

    public interface ImplErrorRunnable {
        void run(Exception e);
    }
}
