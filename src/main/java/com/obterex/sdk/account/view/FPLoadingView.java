package com.obterex.sdk.account.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.account.utils.AnimationUtils;
import com.obterex.sdk.img_loader.ImgLoader;

/**
 * The spinner shown while an account request runs. Both calls may come from any thread; dismiss
 * does nothing when no spinner is shown.
 */
public class FPLoadingView extends FunViewGroup<FPLoadingView> {
    private static final String PAGE_ID = "fp-loading";

    public FPLoadingView(Context context) {
        super(context);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.setAxureSize(1332, 750);
        } else {
            super.setAxureSize(750, 1332);
        }
        setGroupAndViewId("fp-user-center", PAGE_ID);
        setCancelable(false);
        setBackgroundColor(Color.parseColor("#40000000"));

        ImageView loading = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(80), getSizeAdapter().realSize(80));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loading, params);
        ImgLoader.load("android_asset://fp_res/fp__loading.png").into(loading);
        loading.startAnimation(AnimationUtils.setRotateAnimation());
    }

    public static void showView() {
        ThreadUtil.runOnUI(() -> {
            Activity activity = FunSdk.getActivity();
            if (activity != null) {
                FunViewManager.showView(new FPLoadingView(activity));
            }
        });
    }

    public static void dismissView() {
        ThreadUtil.runOnUI(() -> FunViewManager.closeView("fp-user-center", PAGE_ID));
    }
}
