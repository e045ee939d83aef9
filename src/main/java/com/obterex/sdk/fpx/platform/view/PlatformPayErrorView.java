/*
 * Shows a modal card reporting a failed payment, with a caller-supplied message and a single
 * dismiss button. showView creates a new instance on the UI thread from FunSdk's current activity
 * and passes it to FunViewManager. The constructor picks the design frame by orientation, sets the
 * layout direction from the language, disables cancel and stores the message before initView reads
 * it. The layout matches the guest-login failure card apart from the message source, a 75-unit
 * button and a button that only closes.
 */
package com.obterex.sdk.fpx.platform.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.img_loader.ImgLoader;

/**
 * @Description: 支付失败弹窗
 */
public class PlatformPayErrorView extends FunViewGroup<PlatformPayErrorView> {

    private Configuration configuration;
    /**
     * Body text of the card, fixed for the life of the instance.
     */
    private String message;

    public PlatformPayErrorView(Context context, String message) {
        super(context);
        if (configuration == null) {
            // Requires FunSdk.getActivity() to be non-null; the configuration is taken from that
            // activity, not from the context argument.
            configuration = FunSdk.getActivity().getResources()
                    .getConfiguration();
        }
        // Frame width follows the current orientation: 750 in portrait, 1334 in landscape.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.setAxureSize(750, 1334);
        } else {
            super.setAxureSize(1334, 750);
        }
        setGroupAndViewId("platform", "PlatformPayErrorView");
        // The chosen direction decides which side START_OF and END_OF place the title images on.
        if (FunLanguageUtils.isLTR()) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Not cancelable, so the card stays until its button closes it.
        setCancelable(false);
        // Must be assigned before initView, which reads it for the body; assigned later, the body
        // would be built from null.
        this.message = message;
        initView();
    }

    /**
     * Each call builds a new card with its own message; a null message leaves the body text empty.
     */
    public static void showView(String message) {
        ThreadUtil.runOnUI(() -> FunViewManager.showView(new PlatformPayErrorView(FunSdk.getActivity(), message)));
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
        // 600 design units wide, height wrapping the title, message and button.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(getSizeAdapter().realSize(600), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(getSizeAdapter().realSize(30), getSizeAdapter().realSize(30), getSizeAdapter().realSize(30), getSizeAdapter().realSize(30));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable shape1 = new GradientDrawable();
        //设置shape类型为矩形
        shape1.setShape(GradientDrawable.RECTANGLE);
        //弧度角度
        shape1.setCornerRadius(getSizeAdapter().realSize(30));
        //填充颜色
        shape1.setColor(Color.parseColor("#FFFFFF"));
        //边线颜色
        shape1.setStroke(getSizeAdapter().realSize(2), Color.BLACK);
        linearLayout.setBackground(shape1);
        addView(linearLayout);

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(titleLayout);

        TextView tvTitle = new TextView(getContext());
        // A generated id lets the image rules below anchor to the title.
        tvTitle.setId(FunResUtil.generateViewId());
        tvTitle.setText(FunResUtil.getString("fpx_pay_fail_title"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.parseColor("#FF303030"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(tvTitle, titleLP);

        ImageView ivLeftIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams leftLP = new RelativeLayout.LayoutParams(
                getSizeAdapter().realSize(70), getSizeAdapter().realSize(12));
        // START_OF puts the left image just before the title, with a 12-unit gap.
        leftLP.addRule(RelativeLayout.START_OF, tvTitle.getId());
        leftLP.addRule(RelativeLayout.CENTER_VERTICAL);
        leftLP.setMarginEnd(getSizeAdapter().realSize(12));
        titleLayout.addView(ivLeftIcon, leftLP);
        ImgLoader.load("android_asset://fp_platform/fp__dialog_title_left.png").into(ivLeftIcon);

        ImageView ivRightIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams rightLP = new RelativeLayout.LayoutParams(
                getSizeAdapter().realSize(70), getSizeAdapter().realSize(12));
        // END_OF puts the right image just after the title, with a 12-unit gap.
        rightLP.addRule(RelativeLayout.END_OF, tvTitle.getId());
        rightLP.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLP.setMarginStart(getSizeAdapter().realSize(12));
        titleLayout.addView(ivRightIcon, rightLP);
        ImgLoader.load("android_asset://fp_platform/fp__dialog_title_right.png").into(ivRightIcon);

        TextView tvMsg = new TextView(getContext());
        tvMsg.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tvMsg.setPadding(getSizeAdapter().realSize(10), getSizeAdapter().realSize(30), getSizeAdapter().realSize(10), getSizeAdapter().realSize(30));
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setText(message);
        tvMsg.setTextColor(Color.parseColor("#FF333333"));
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        linearLayout.addView(tvMsg);

        //按钮
        TextView confirmTv = new TextView(getContext());
        // Button height of 75 design units with a 30-unit gap above it.
        LinearLayout.LayoutParams confirmTvParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getSizeAdapter().realSize(75));
        confirmTvParams.topMargin = getSizeAdapter().realSize(30);
        confirmTv.setGravity(Gravity.CENTER);
        confirmTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirmTv.setText(FunResUtil.getString("fpx_pay_fail_button"));
        confirmTv.setTextColor(Color.parseColor("#FFFFFFFF"));
        // Always passes true, so the button gets the solid orange fill.
        refreshButtonDrawable(confirmTv, true);
        linearLayout.addView(confirmTv, confirmTvParams);
        // Only closes the card; nothing is reported back to the caller.
        confirmTv.setOnClickListener(view -> {
            closeCurrentView();
        });
    }

    /**
     * Description: 更新按钮背景
     */
    private void refreshButtonDrawable(View view, boolean enable) {
        // Creates a new drawable per call; enable picks the solid orange fill and false the paler
        // one.
        GradientDrawable shape = new GradientDrawable();
        //设置shape类型为矩形
        shape.setShape(GradientDrawable.RECTANGLE);
        //弧度角度
        shape.setCornerRadius(getSizeAdapter().realSize(15));
        //填充颜色
        shape.setColor(Color.parseColor(enable ? "#FE6917" : "#FFC3A2"));
        view.setBackground(shape);
    }
}
