/*
 * Builds and shows a modal card after a guest sign-in fails, with one button that retries the
 * guest login. showView creates the view on the UI thread from FunSdk's current activity and hands
 * it to FunViewManager. The constructor picks the design frame from the activity's orientation,
 * sets the layout direction from the language setting, makes the view non-cancelable and then
 * calls initView. initView assembles a centered white rounded panel holding a title row, a message
 * and an orange button. Clicking the button sends a guest login request and then closes the card.
 */
package com.obterex.sdk.fpx.platform.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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
import com.obterex.sdk.fpx.platform.PlatformWrapperExternal;
import com.obterex.sdk.img_loader.ImgLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 游客登录失败弹窗
 */
public class PlatformGuestLoginErrorView extends FunViewGroup<PlatformGuestLoginErrorView> {

    /**
     * Read from the current activity in the constructor; only its orientation is used.
     */
    private Configuration configuration;

    public PlatformGuestLoginErrorView(Context context) {
        super(context);
        if (configuration == null) {
            // Requires FunSdk.getActivity() to be non-null here, and the configuration comes from
            // that activity rather than from the context argument.
            configuration = FunSdk.getActivity().getResources()
                    .getConfiguration();
        }
        // The design frame is swapped with the orientation, so its width is 750 in portrait and
        // 1334 in landscape, following the screen's shorter or longer side.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.setAxureSize(750, 1334);
        } else {
            super.setAxureSize(1334, 750);
        }
        setGroupAndViewId("platform", "PlatformActivationView");
        // The direction set here decides how the START_OF and END_OF rules below place the title
        // icons, so they mirror in right-to-left languages.
        if (FunLanguageUtils.isLTR()) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Not cancelable, so the button built in initView is the only way out offered here.
        setCancelable(false);
        // Runs after setAxureSize, since every size in initView goes through getSizeAdapter().
        initView();
    }

    /**
     * Posts to the UI thread because views must be created and attached there; each call makes a
     * new instance, so two calls add two cards.
     */
    public static void showView() {
        ThreadUtil.runOnUI(() -> FunViewManager.showView(new PlatformGuestLoginErrorView(FunSdk.getActivity())));
    }

    /**
     * Description:初始化View
     */
    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        // Fills the parent so the transparent root spans the screen while the card is centered
        // inside it.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(getContext());
        // The card is 600 design units wide and its height wraps its children.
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
        // The title row is a RelativeLayout so the two ornament images can be placed relative to
        // the title text.
        linearLayout.addView(titleLayout);

        TextView tvTitle = new TextView(getContext());
        // A generated id is needed because the icon rules below refer to the title by id.
        tvTitle.setId(FunResUtil.generateViewId());
        tvTitle.setText(FunResUtil.getString("fpx_guest_login_fail_title"));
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
        // START_OF puts the left image just before the title, on the other side under
        // right-to-left direction, with a 12-unit gap at its end.
        leftLP.addRule(RelativeLayout.START_OF, tvTitle.getId());
        leftLP.addRule(RelativeLayout.CENTER_VERTICAL);
        leftLP.setMarginEnd(getSizeAdapter().realSize(12));
        titleLayout.addView(ivLeftIcon, leftLP);
        ImgLoader.load("android_asset://fp_platform/fp__dialog_title_left.png").into(ivLeftIcon);

        ImageView ivRightIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams rightLP = new RelativeLayout.LayoutParams(
                getSizeAdapter().realSize(70), getSizeAdapter().realSize(12));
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
        // Uses the connection message string when it resolves to non-empty text, and falls back to
        // the generic guest-failure text when it is null or empty.
        if(TextUtils.isEmpty(FunResUtil.getString("fp_account_ui__internet_is_conn"))){
            tvMsg.setText(FunResUtil.getString("fpx_guest_login_fail_content"));
        } else {
            tvMsg.setText(FunResUtil.getString("fp_account_ui__internet_is_conn"));
        }

        tvMsg.setTextColor(Color.parseColor("#FF333333"));
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        linearLayout.addView(tvMsg);

        //按钮
        TextView confirmTv = new TextView(getContext());
        // Fixed button height of 81 design units, placed 30 units below the message.
        LinearLayout.LayoutParams confirmTvParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getSizeAdapter().realSize(81));
        confirmTvParams.topMargin = getSizeAdapter().realSize(30);
        confirmTv.setGravity(Gravity.CENTER);
        confirmTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirmTv.setText(FunResUtil.getString("fpx_guest_login_fail_button"));
        confirmTv.setTextColor(Color.parseColor("#FFFFFFFF"));
        // Always passes true, so the button gets the solid orange fill.
        refreshButtonDrawable(confirmTv, true);
        linearLayout.addView(confirmTv, confirmTvParams);
        // The request map carries only type=guest; login is called before closeCurrentView, so the
        // request is sent before the card is removed.
        confirmTv.setOnClickListener(view -> {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "guest");
            PlatformWrapperExternal.getInstance().login(map);
            closeCurrentView();
        });
    }

    /**
     * Description: 更新按钮背景
     */
    private void refreshButtonDrawable(View view, boolean enable) {
        // Builds a new drawable on each call instead of changing a shared one; enable picks the
        // solid orange fill and false the paler one, and no stroke is set, unlike the card.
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
