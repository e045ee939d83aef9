/*
 * A header bar 120 design units tall with a bold centered title, plus an optional close icon at
 * the end and an optional back icon at the start. Each icon passes clicks to listeners set later
 * through setOnClosedListener and setOnBackListener. The click lambdas read those fields when a
 * tap happens, so listeners can be attached after construction or replaced. The close icon also
 * hides the soft keyboard.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.img_loader.ImgLoader;

public class RichToolbarView extends RelativeLayout {
    private OnClickListener backListener;
    private OnClickListener closedListener;

    public RichToolbarView(Context context, String title, FunSizeAdapter funSizeAdapter, boolean isToback, boolean isClose) {
        super(context);
        init(context, title, funSizeAdapter, isToback, isClose);
    }

    /**
     * Each call adds a new set of child views to this layout, so only the constructor's call
     * leaves a single title and set of icons.
     */
    public void init(Context context, String title, FunSizeAdapter funSizeAdapter, boolean isToback, boolean isClose) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(120)));

        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#FF303030"));
        // Text size is in pixels scaled from 32 design units, so it follows the canvas rather than
        // the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSizeF(32));
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        textViewParams.addRule(CENTER_IN_PARENT);
        // The 90-unit side margins match the 90-unit icon width, which keeps the title centered
        // and clear of either icon whether or not the icons are shown.
        textViewParams.setMargins(funSizeAdapter.realSize(90), 0, funSizeAdapter.realSize(90), 0);
        textView.setText(title);
        addView(textView, textViewParams);

        if (isClose) {
            ImageView imageView = new ImageView(context);
            ImgLoader.load("android_asset://fp_res/fp__toolbar_close.png").into(imageView);
            RelativeLayout.LayoutParams ivClose_RL = new RelativeLayout.LayoutParams(
                    funSizeAdapter.realSize(90), funSizeAdapter.realSize(90));
            // A 90x90 touch area with 30 units of padding on each side leaves 30x30 units for the
            // icon image.
            imageView.setPadding(
                    funSizeAdapter.realSize(30), funSizeAdapter.realSize(30),
                    funSizeAdapter.realSize(30), funSizeAdapter.realSize(30));
            ivClose_RL.addRule(CENTER_VERTICAL);
            ivClose_RL.addRule(ALIGN_PARENT_END);
            imageView.setOnClickListener((view) -> {
                if (closedListener != null) {
                    closedListener.onClick(view);
                }
                // Runs after the listener, so the keyboard is hidden even when no listener is set.
                hideKeyBoard(imageView);
            });
            addView(imageView, ivClose_RL);
        }

        if (isToback) {
            ImageView ivTBack = new ImageView(context);
            ImgLoader.load("android_asset://fp_res/fp__back.png").into(ivTBack);
            LayoutParams ivTBack_RL = new RelativeLayout.LayoutParams(
                    funSizeAdapter.realSize(90),
                    funSizeAdapter.realSize(33));
            ivTBack_RL.addRule(CENTER_VERTICAL);
            ivTBack_RL.addRule(ALIGN_START);
            ivTBack_RL.setMarginStart(funSizeAdapter.realSize(33));
            ivTBack.setOnClickListener(
                    (v) -> {
                        if (backListener != null) {
                            backListener.onClick(v);
                        }
                    }
            );
            addView(ivTBack, ivTBack_RL);
        }
    }

    private void hideKeyBoard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case the keyboard is left as it is.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setOnBackListener(OnClickListener backListener) {
        this.backListener = backListener;
    }

    public void setOnClosedListener(OnClickListener closedListener) {
        this.closedListener = closedListener;
    }

}
