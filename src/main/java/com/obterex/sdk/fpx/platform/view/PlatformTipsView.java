/*
 * Slides a banner down from the top after a sign-in, showing a login-type icon, a success line
 * containing the account name and a switch button. showView builds an instance on the UI thread,
 * hands it to FunViewManager and starts the slide-in animation. initView schedules an automatic
 * close three seconds later on mHandler. The switch button cancels that pending close, closes the
 * banner and asks the platform wrapper to log out. closeCurrentView starts the slide-out animation
 * and posts the view's removal from its parent.
 */
package com.obterex.sdk.fpx.platform.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.fpx.platform.PlatformWrapperExternal;
import com.obterex.sdk.img_loader.ImgLoader;

/**
> 功能描述：Tips弹窗
*/
public class PlatformTipsView extends FunViewGroup<PlatformTipsView> {

	private Configuration configuration;
	/**
	 * Bound to the looper of the thread that constructs the view; showView constructs on the
	 * thread runOnUI posts to, so the delayed close runs there too.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Shared setup for both public constructors; it builds no layout, which each public
	 * constructor does afterwards with its own icon and name.
	 */
	private PlatformTipsView(Context context) {
		super(context);

		// 初始化窗口配置
		if (configuration == null) {
			// Requires FunSdk.getActivity() to be non-null; only the orientation is read.
			configuration = FunSdk.getActivity().getResources()
					.getConfiguration();
		}
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			super.setAxureSize(750, 1334);
		} else {
			super.setAxureSize(1334, 750);
		}
		setGroupAndViewId("platform", "tipsView");

		if (FunLanguageUtils.isLTR()) {
			setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		} else {
			setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		setCancelable(false);
	}

	public PlatformTipsView(Context context, int type,String name) {
		// Turns the numeric type into an asset icon path through getIcon, then continues as the
		// icon constructor.
		this(context,getIcon(type),name);
	}

	public PlatformTipsView(Context context, String icon,String name) {
		this(context);
		// A null or empty name falls back to the guest label string before initView uses it.
		initView(icon,TextUtils.isEmpty(name)? FunResUtil.getString("fpx_fp_login_guest"):name);
	}

	public static void showView(int type,String name) {
		ThreadUtil.runOnUI(() -> {
			PlatformTipsView tipsView = new PlatformTipsView(FunSdk.getActivity(),type,name);
			FunViewManager.showView(tipsView);
			// The slide-in starts after the view is added, moving it from one screen height above
			// its place down to its place.
			tipsView.startAnimation(inFromTopAnimation(FunSdk.getActivity()));
		});
	}

	public static void showView(String icon,String name) {
		ThreadUtil.runOnUI(() -> {
			PlatformTipsView tipsView = new PlatformTipsView(FunSdk.getActivity(),icon,name);
			FunViewManager.showView(tipsView);
			tipsView.startAnimation(inFromTopAnimation(FunSdk.getActivity()));
		});
	}

	private void initView(String icon,String name) {
		setBackgroundColor(Color.TRANSPARENT);
		// Height wraps the content, so the banner takes only a strip at the top instead of the
		// whole screen.
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout layout = new LinearLayout(getContext());
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Centered horizontally with a 60-unit gap from the top.
		layoutParams.setMargins(0, getSizeAdapter().realSize(60), 0, 0);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(getSizeAdapter().realSize(30), getSizeAdapter().realSize(20), getSizeAdapter().realSize(30), getSizeAdapter().realSize(20));
		layout.setGravity(Gravity.CENTER_VERTICAL);
		GradientDrawable shape1 = new GradientDrawable();
		//设置shape类型为矩形
		shape1.setShape(GradientDrawable.RECTANGLE);
		//弧度角度
		shape1.setCornerRadius(DensityUtil.dip2px(getContext(), 5));
		//填充颜色
		shape1.setColor(Color.parseColor("#F9F9F9"));
		layout.setBackground(shape1);
		addView(layout);

		ImageView ivIcon = new ImageView(getContext());
		ivIcon.setLayoutParams(new LinearLayout.LayoutParams(
				getSizeAdapter().realSize(60), getSizeAdapter().realSize(60)));

		layout.addView(ivIcon);
		// Loads whatever path it is given; from the type constructor this is an asset path from
		// getIcon.
		ImgLoader.load(icon).into(ivIcon);

		TextView guestTv = new TextView(getContext());
		guestTv.setId(FunResUtil.generateViewId());
		guestTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		guestTv.setTypeface(Typeface.DEFAULT_BOLD);
		guestTv.setTextColor(Color.parseColor("#14171A"));
		LinearLayout.LayoutParams guestTvParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// String.replace swaps every '%' in the template for the name; a template "Welcome %" with
		// name "Ann" gives "Welcome Ann".
		guestTv.setText(FunResUtil.getString("fpx_fp_login_tips_success").replace("%", name));
		guestTvParams.setMarginStart(getSizeAdapter().realSize(15));
		layout.addView(guestTv, guestTvParams);

		//切换按钮
		TextView switchTv = new TextView(getContext());
		switchTv.setGravity(Gravity.CENTER);
		switchTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		switchTv.setTextColor(Color.WHITE);
		switchTv.setText(FunResUtil.getString("fpx_fp_login_switch"));
		switchTv.setPadding(getSizeAdapter().realSize(40),
				getSizeAdapter().realSize(10),
				getSizeAdapter().realSize(40),
				getSizeAdapter().realSize(10));
		switchTv.setOnClickListener(view -> {
			// Clearing all pending messages first stops the three-second auto-close from running
			// closeCurrentView again after this manual close.
			mHandler.removeCallbacksAndMessages(null);
			closeCurrentView();
			// Logout is requested with a null argument after the banner has started closing.
			PlatformWrapperExternal.getInstance().logout(null);
		});
		GradientDrawable shape = new GradientDrawable();
		//设置shape类型为矩形
		shape.setShape(GradientDrawable.RECTANGLE);
		//弧度角度
		shape.setCornerRadius(DensityUtil.dip2px(getContext(), 3));
		//填充颜色
		shape.setColor(Color.parseColor("#FE6917"));
		switchTv.setBackground(shape);
		LinearLayout.LayoutParams switchTvParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 100-unit start margin keeps the button apart from the success text.
		switchTvParams.setMarginStart(getSizeAdapter().realSize(100));
		layout.addView(switchTv, switchTvParams);

		// Auto-close after 3000 ms unless the switch button removes this callback first.
		mHandler.postDelayed(this::closeCurrentView, 3000);
	}
	/**
	 * Description: 关闭弹窗
	 */
	@Override
	public void closeCurrentView() {
		// The slide-out starts first, then the removal is posted to a later pass of the message
		// loop; it only removes the view when the parent is a ViewGroup.
		startAnimation(outToTopAnimation(getContext()));
		post(() -> {
			ViewParent parent = getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(viewImpl());
			}
		});
	}

	//从顶部进入
	public static Animation inFromTopAnimation(Context context) {

		// Moves only vertically, from one screen height above the final place to the place itself;
		// on a 2400-pixel-high screen, from -2400 px to 0 over 500 ms.
		Animation slideInFromTop = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, -getScreenHeight(context),
				Animation.ABSOLUTE, 0.0f);

		// fillAfter keeps the end position once the animation finishes.
		slideInFromTop.setFillAfter(true);
		slideInFromTop.setDuration(500);
		slideInFromTop.setRepeatMode(Animation.INFINITE);
		return slideInFromTop;

	}


	//向顶部退出
	public static Animation outToTopAnimation(Context context) {

		// Reverse of the slide-in, from 0 up to minus one screen height, so with fillAfter the
		// banner stays above the screen until it is removed.
		Animation slideOutToTop = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, -getScreenHeight(context));
		slideOutToTop.setFillAfter(true);
		slideOutToTop.setDuration(500);
		slideOutToTop.setRepeatMode(Animation.INFINITE);
		return slideOutToTop;

	}

	public static int getScreenHeight(Context context) {
		// Display height in pixels from the context's resources; both animations use it as the
		// travel distance.
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Description: 返回对应登录类型的图标
	 */
	private static String getIcon(int funProvider) {
		// Each listed code maps to one asset path, and any code without a case, such as 0, gets
		// the guest icon, so the result is never empty.
		String icon = "";
		switch (funProvider) {
			case 101: {
				icon = "android_asset://fp_platform/fp__login_type_phone.png";
				break;
			}
			case 102: {
				icon = "android_asset://fp_platform/fp__login_type_email.png";
				break;
			}
			case 114: {
				icon = "android_asset://fp_platform/fp__login_type_pwd.png";
				break;
			}
			case 10: {
				icon = "android_asset://fp_platform/fp__login_type_facebook.png";
				break;
			}
			case 20: {
				icon = "android_asset://fp_platform/fp__login_type_qq.png";
				break;
			}
			case 11: {
				icon = "android_asset://fp_platform/fp__login_type_wechat.png";
				break;
			}
			case 18: {
				icon = "android_asset://fp_platform/fp__login_type_line.png";
				break;
			}
			case 16: {
				icon = "android_asset://fp_platform/fp__login_type_tw.png";
				break;
			}
			case 13: {
				icon = "android_asset://fp_platform/fp__login_type_google.png";
				break;
			}
			default: {
				icon = "android_asset://fp_platform/fp__login_type_guest.png";
			}
		}
		return icon;
	}
}
