/*
 * Shows a small translucent badge with fixed text in the bottom end corner of the screen, kept as
 * one lazily made instance. showView runs on the UI thread, fetches or rebuilds the instance
 * through getInstance and adds it through FunViewManager only when it is not already shown. The
 * view declines touches so input reaches what lies beneath it. closeCurrentView removes it from
 * its parent on a later pass of the message loop.
 */
package com.obterex.sdk.fpx.platform.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

/**
* @Description: debug 标识 tips
*/
public class PlatformIsDebugTipsView extends FunViewGroup<PlatformIsDebugTipsView> {

    /**
     * Lazily created single instance held statically, bound to the activity that was current
     * when it was made; once that activity is destroyed, getInstance() makes it again.
     */
    public static PlatformIsDebugTipsView view;

    /**
     * Rebuilds when there is no instance, or when an activity is current and the instance's
     * context is an Activity that has been destroyed; after the activity is recreated, for
     * example, the old view is dropped and a new one is made for the new activity.
     */
    public static PlatformIsDebugTipsView getInstance(){
        if(view==null || (FunSdk.getActivity()!=null && view.getContext() instanceof Activity
                && ((Activity) view.getContext()).isDestroyed())){
            view = new PlatformIsDebugTipsView(FunSdk.getActivity());
        }
        return view;
    }

    private Configuration configuration;

    /**
     * Private, so instances come only from getInstance.
     */
    private PlatformIsDebugTipsView(Context context) {
        super(context);
        // 初始化窗口配置
        if (configuration == null) {
            // Requires FunSdk.getActivity() to be non-null; only the orientation is read from this
            // configuration.
            configuration = FunSdk.getActivity().getResources()
                    .getConfiguration();
        }
        // The frame width follows the screen's current width, 750 in portrait and 1334 in
        // landscape.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.setAxureSize(750, 1334);
        } else {
            super.setAxureSize(1334, 750);
        }
        setGroupAndViewId("platform", "debugTipsView");
        if (FunLanguageUtils.isLTR()) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        setCancelable(false);
        initView();
    }

    public static void showView() {
        ThreadUtil.runOnUI(() -> {
            PlatformIsDebugTipsView isDebugTipsView = getInstance();
            // isShown is false for a detached view or one with a hidden ancestor, so repeated
            // calls while the badge is on screen do not add it twice.
            if(!isDebugTipsView.isShown()){
                FunViewManager.showView(isDebugTipsView);
            }

        });
    }


    /**
     * Description:初始化View
     */
    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(getContext());
        // Wraps its text and sits in the bottom end corner, 20 design units from the end edge;
        // ALIGN_PARENT_END flips sides in right-to-left layouts.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(getSizeAdapter().realSize(20));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // A small-radius rounded, semi-transparent dark background behind the white text.
        GradientDrawable shape1 = new GradientDrawable();
        //设置shape类型为矩形
        shape1.setShape(GradientDrawable.RECTANGLE);
        //弧度角度
        shape1.setCornerRadius(getSizeAdapter().realSize(5));
        //填充颜色
        shape1.setColor(Color.parseColor("#88000000"));
        linearLayout.setBackground(shape1);
        addView(linearLayout);

        TextView debugTv = new TextView(getContext());
        debugTv.setTextColor(Color.WHITE);
        debugTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        debugTv.setText("sndbox:3.7.4");
        linearLayout.addView(debugTv);

    }



    @Override
    public void closeCurrentView() {
        // Removal is posted rather than done at once, so it runs after the current event finishes,
        // and it does nothing when the parent is not a ViewGroup.
        post(() -> {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(viewImpl());
            }
        });
    }

    /**
     * Returning false declines every touch, so taps pass through the badge's full-screen root to
     * the views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
