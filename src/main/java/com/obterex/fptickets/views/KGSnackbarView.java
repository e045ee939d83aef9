/*
 * Builds a notice bar: a rounded black box with a message and an optional button, laid over an
 * activity's content view. The constructor picks a design size by orientation, mirrors the layout
 * for right-to-left languages and builds the children. setAction reveals the button and stores its
 * click handler. show attaches the bar on the UI thread and slides it in. closeCurrentView is
 * called after 3000 ms, or on a button tap before that button's handler runs.
 */
package com.obterex.fptickets.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

/**
 * <p>
 * 从底部弹出的提示条，可带一个操作按钮，3秒后自动关闭
 * <p>
 * {@link #setAction(String, View.OnClickListener)}设置按钮文字和点击后的逻辑
 * <p>
 */
public class KGSnackbarView extends FunViewGroup<KGSnackbarView> {

    /**
     * The host activity. show adds the bar to this activity's android.R.id.content view.
     */
    private final Activity context;
    /**
     * The action button, which stays GONE until setAction gives it text.
     */
    private TextView mButtonLogout;
    /**
     * Read at click time, so a handler set after show still takes effect. When it is null, a tap
     * only closes the bar.
     */
    private View.OnClickListener mOnClickListener;

    public KGSnackbarView(Activity context, String text) {
        super(context);
        this.context = context;
        // The design size is 750 by 1334 in portrait and swapped in landscape, which keeps the
        // longer dimension on the screen's longer axis.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.setAxureSize(750, 1334);
        } else {
            super.setAxureSize(1334, 750);
        }
        setGroupAndViewId("platform", "KGSnackbarView");
        // Mirroring the direction makes initView's START and END rules put the message on the
        // reading-start side and the button on the reading-end side.
        if (FunLanguageUtils.isLTR()) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        setCancelable(false);
        initView(text);
    }

    @Override
    public void show() {
        // Adding and animating are posted through ThreadUtil.runOnUI because Android only allows
        // views to be added on the UI thread.
        ThreadUtil.runOnUI(new ThreadUtil.CatchRunnable() {
            @Override
            public void catchRun() {
                ViewGroup rootViewGroup = context.findViewById(android.R.id.content);
                rootViewGroup.addView(KGSnackbarView.this);
                // The bar slides up 30 pixels into place over 500 ms.
                startAnimation(inFromBottmAnimation(KGSnackbarView.this.getContext()));
            }
        });
    }

    /**
     * Works before or after show, since the button is created in the constructor. A second call
     * replaces both the text and the handler. Returns this so the call can be chained with show.
     */
    public KGSnackbarView setAction(String text, View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        if (mButtonLogout != null) {
            mButtonLogout.setText(text);
            mButtonLogout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The outer view is transparent and as wide as its parent. The visible box is the inner
     * RelativeLayout, pinned to the bottom with side and bottom margins and a 3 dp corner radius.
     */
    private void initView(String text) {
        setBackgroundColor(Color.TRANSPARENT);
        this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutLp.setMargins(getSizeAdapter().realSize(10), 0, getSizeAdapter().realSize(10), getSizeAdapter().realSize(10));
        relativeLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.setLayoutParams(relativeLayoutLp);
        relativeLayout.setPadding(getSizeAdapter().realSize(30), getSizeAdapter().realSize(20), getSizeAdapter().realSize(30), getSizeAdapter().realSize(20));
        GradientDrawable drawableRectangle = new GradientDrawable();
        drawableRectangle.setShape(GradientDrawable.RECTANGLE);
        drawableRectangle.setCornerRadius(DensityUtil.dip2px(getContext(), 3));
        drawableRectangle.setColor(Color.BLACK);
        relativeLayout.setBackground(drawableRectangle);
        addView(relativeLayout);

        mButtonLogout = new TextView(getContext());
        mButtonLogout.setId(FunResUtil.generateViewId());
        mButtonLogout.setGravity(Gravity.CENTER);
        mButtonLogout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mButtonLogout.setTextColor(Color.WHITE);
        mButtonLogout.setPadding(getSizeAdapter().realSize(40), getSizeAdapter().realSize(10), getSizeAdapter().realSize(40), getSizeAdapter().realSize(10));
        // closeCurrentView runs before the caller's handler. So a handler that shows another bar,
        // such as the retry in the permission flow, does so after this one is closed.
        mButtonLogout.setOnClickListener(view -> {
            closeCurrentView();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(view);
            }
        });
        GradientDrawable backgroundView = new GradientDrawable();
        backgroundView.setShape(GradientDrawable.RECTANGLE);
        backgroundView.setCornerRadius(DensityUtil.dip2px(getContext(), 3));
        backgroundView.setColor(Color.parseColor("#FE6917"));
        mButtonLogout.setBackground(backgroundView);
        RelativeLayout.LayoutParams mButtonLogoutLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mButtonLogoutLp.setMarginStart(getSizeAdapter().realSize(10));
        mButtonLogoutLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        mButtonLogoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(mButtonLogout, mButtonLogoutLp);
        // Hidden here and shown only by setAction, so a bar without an action shows just the
        // message.
        mButtonLogout.setVisibility(View.GONE);

        TextView textView = new TextView(getContext());
        textView.setId(FunResUtil.generateViewId());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewLp.setMarginStart(getSizeAdapter().realSize(15));
        textViewLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        textViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Placing the message START_OF the button keeps long text from running under it. Both
        // children are centred vertically in the box.
        textViewLp.addRule(RelativeLayout.START_OF, mButtonLogout.getId());
        relativeLayout.addView(textView, textViewLp);
        // Schedules the automatic close for 3000 ms later through the view's own postDelayed.
        postDelayed(() -> closeCurrentView(), 3000);
    }

    /**
     * Moves from 30 pixels below the resting position up to it in 500 ms and keeps the end state.
     */
    public static Animation inFromBottmAnimation(Context context) {
        Animation inFromBottom = new TranslateAnimation(0, 0, 30, 0);
        inFromBottom.setFillAfter(true);
        inFromBottom.setDuration(500);
        inFromBottom.setRepeatMode(-1);
        return inFromBottom;
    }

    /**
     * The reverse of the slide-in: moves down from the resting position by the full screen height
     * in pixels over 500 ms, which leaves the bar off screen.
     */
    public static Animation outToBottmAnimation(Context context) {
        Animation outToBottom = new TranslateAnimation(0, 0, 0, getScreenHeight(context));
        outToBottom.setFillAfter(true);
        outToBottom.setDuration(500);
        outToBottom.setRepeatMode(-1);
        return outToBottom;
    }

    /**
     * Height in pixels taken from the current display metrics, which change with orientation.
     */
    public static int getScreenHeight(Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Returning false leaves touches on the bar's empty area unconsumed, so they reach the views
     * underneath. The button still gets its own taps because child views receive events first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
