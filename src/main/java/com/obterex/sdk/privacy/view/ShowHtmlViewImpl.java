/*
 * Shows web content full-screen on a white page under a fixed header. setSizeAdapter records the
 * orientation in isVerScreen and picks the design canvas. initView then stacks the children top to
 * bottom: a black strip as tall as the top display cutout (portrait only), a 100-unit bar with the
 * centered title, back and close icons over that bar, a divider, and the FunWebView filling the
 * rest. The title and the URL come from mTitleText and mHtmlPath on the superclass, and are
 * applied after the layout is built.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.sdk.img_loader.ImgLoader;
import com.obterex.sdk.privacy.delete_account.DeleteCallbackManager;
import com.obterex.sdk.privacy_policy.res_global.Version;

final class ShowHtmlViewImpl extends ShowHtmlView {

    protected ShowHtmlViewImpl(Context context, Object[] args) {
        super(context, args);
        Version.print();
    }

    @Override
    protected void setSizeAdapter() {
        // isVerScreen has to be set here, before initView runs, because getCutoutSpaceHeight reads
        // it.
        if (FunSdk.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.isVerScreen = true;
            this.setAxureSize(750, 1334);
        } else {
            this.isVerScreen = false;
            this.setAxureSize(1334, 750);
        }

    }

    @Override
    protected void setRootBackground(View rootView) {
        rootView.setBackgroundColor(Color.WHITE);
    }

    private boolean isVerScreen;

    /**
     * Returns the top safe inset of the display cutout in pixels. It returns 0 in landscape, below
     * API 28, when there is no cutout, or when any step throws, for example when the decor view
     * has no root insets yet.
     */
    private int getCutoutSpaceHeight() {
        int statusBarHeight = 0;
        try {
            if (isVerScreen && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout displayCutout = FunSdk.getActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    statusBarHeight = displayCutout.getSafeInsetTop();
                }
            }
        } catch (Throwable e) {
            Log.w("F+Sdk", "ShowHtmlViewImpl.getCutoutSpaceHeight error", e);
        }

        return statusBarHeight;
    }


    @Override
    protected void initView(Context context, FunWebView htmlView) {
        // Every vertical position below is offset by this height, so the header starts under the
        // cutout.
        int TOP_BAR_HEIGHT = getCutoutSpaceHeight();
        View statusBarView = new View(context);
        statusBarView.setBackgroundColor(Color.BLACK);
        statusBarView.setId(FunResUtil.generateViewId());
        addView(statusBarView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TOP_BAR_HEIGHT));

        RelativeLayout.LayoutParams layoutParams1;
        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        // Placed below the black strip, so its top edge sits at the cutout height.
        layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, realSize(100));
        layoutParams1.addRule(RelativeLayout.BELOW, statusBarView.getId());
        addView(topBar, layoutParams1);

        ImageView logoIV = new ImageView(context);
        logoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int logoWidth = realSize(208);
        int logoHeight = realSize(57);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(logoWidth, logoHeight);
        topBar.addView(logoIV, layoutParams);
        ImgLoader.load("android_asset://privacy_policy/fp__logo.png").size(layoutParams.width, layoutParams.height).into(logoIV);
        // The logo and the divider after it are loaded and added but hidden, so only the title
        // shows in the centered bar.
        logoIV.setVisibility(View.GONE);

        View divider = new View(context);
        divider.setBackgroundColor(Color.rgb(17, 17, 17));
        int w = realSize(1);
        int h = realSize(27);
        layoutParams = new LinearLayout.LayoutParams(w, h);
        layoutParams.leftMargin = layoutParams.rightMargin = realSize(30);
        topBar.addView(divider, layoutParams);
        divider.setVisibility(View.GONE);

        TextView titleTV = new TextView(context);
        titleTV.setSingleLine();
        titleTV.setIncludeFontPadding(false);
        titleTV.setTextColor(Color.rgb(17, 17, 17));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(32));
        titleTV.setTypeface(Typeface.DEFAULT_BOLD);
        topBar.addView(titleTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        ImageView leftIV = new ImageView(context);
        leftIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Padding of 20 + 36 horizontally and 12.5 top and bottom leaves a 64 x 35 area of the 120
        // x 60 box for the back icon.
        leftIV.setPadding(realSize(20), realSize(12.5f), realSize(36), realSize(12.5f));
        w = realSize(120);
        h = realSize(60);
        layoutParams1 = new RelativeLayout.LayoutParams(w, h);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Offset by the cutout height so the icon lines up with the bar rather than the top of the
        // screen.
        layoutParams1.topMargin = TOP_BAR_HEIGHT + realSize(25);
        layoutParams1.leftMargin = realSize(40);
        addView(leftIV, layoutParams1);
        ImgLoader.load("android_asset://privacy_policy/fp__back.png").size(h).into(leftIV);

        ImageView rightIV = new ImageView(context);
        rightIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = realSize(13);
        // Padding of 26 on each side and 13 top and bottom leaves 68 x 34 of the 120 x 60 box for
        // the close icon.
        rightIV.setPadding(padding * 2, padding, padding * 2, padding);
        w = realSize(120);
        h = realSize(60);
        layoutParams1 = new RelativeLayout.LayoutParams(w, h);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.topMargin = TOP_BAR_HEIGHT + realSize(25);
        layoutParams1.rightMargin = realSize(40);
        addView(rightIV, layoutParams1);
        ImgLoader.load("android_asset://privacy_policy/fp__close.png").size(h).into(rightIV);

        View tipsDivider = new View(context);
        tipsDivider.setId(FunResUtil.generateViewId());
        tipsDivider.setBackgroundColor(Color.rgb(225, 225, 225));
        layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, realSize(2));
        // Cutout height plus the 100-unit bar puts this line just under the header, and the web
        // view is placed below it.
        layoutParams1.topMargin = TOP_BAR_HEIGHT + realSize(100);
        addView(tipsDivider, layoutParams1);

        htmlView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.BELOW, tipsDivider.getId());
        addView(htmlView, layoutParams1);

        leftIV.setOnClickListener(v -> {
            // Back steps through web history. Once the delete-account success state is set, or
            // when there is no history, it closes the view instead.
            if (htmlView.canGoBack() && !DeleteCallbackManager.getInstance().getDeleteAccountSuccessState()) {
                htmlView.goBack();
            } else {
                closeCurrentView();
            }
        });
        rightIV.setOnClickListener(v -> {
            closeCurrentView();
        });
        // Title and URL are applied only after all views have been added.
        titleTV.setText(mTitleText);
        htmlView.loadUrl(mHtmlPath);
    }

    @Override
    protected void onDetached() {

    }
}
