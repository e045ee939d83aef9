/*
 * A full-screen view registered as "fp-sm-captcha-dialog" in the "fp-user-center" group, with its
 * design canvas chosen by orientation. It adds no child views of its own. showView creates it and
 * shows it on the UI thread against the SDK's current activity, and dismiss closes it through the
 * view manager's current-view close.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

public class FPSMCaptchaDialog extends FunViewGroup<FPSMCaptchaDialog> {
    FunSizeAdapter funSizeAdapter;
    private static final String PAGE_ID = "fp-sm-captcha-dialog";

    public FPSMCaptchaDialog(Context context) {
        super(context);
        //设置分辨率
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.setAxureSize(1332, 750);
        } else {
            super.setAxureSize(750, 1332);
        }
        // Taken after setAxureSize so the adapter uses the canvas that matches the orientation.
        funSizeAdapter = getSizeAdapter();
        setGroupAndViewId("fp-user-center", PAGE_ID);

        initView();
    }

    /**
     * 展示view
     */
    public static void showView() {
        // Posted to the UI thread, so this can be called from any thread.
        ThreadUtil.runOnUI(() -> {
            FPSMCaptchaDialog fpsmCaptchaDialog = new FPSMCaptchaDialog(FunSdk.getActivity());
            FunViewManager.showView(fpsmCaptchaDialog);
        });
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    public void dismiss() {
        closeCurrentView();
    }
}
