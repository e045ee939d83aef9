/*
 * Provides a button that shows either a centered text label or a spinning loading image in the
 * same spot, switched by start and stop. The constructor loads the background image, attaches the
 * press scale effect, then stacks the text view and the hidden loading image inside this
 * RelativeLayout. Both children exist once the constructor returns, so the null checks in the
 * public methods always pass after construction. The isLoading flag records which state is
 * showing, so stop does nothing unless start has run first.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.account.utils.AnimationUtils;
import com.obterex.sdk.img_loader.ImgLoader;

/**
 * 这是一个自定义的按钮view，包含了两种状态：
 * 1. 为设置字符串的按钮文本；
 * 2. 为loading的状态。
 */
public class ButtonView extends RelativeLayout {


    /**
     * Supplied by the caller and used here only to size the loading image.
     */
    private final FunSizeAdapter sizeAdapter;
    private TextView textView;
    private ImageView progressBar;
    /**
     * True between start and the next stop; stop reads it to skip work when nothing is loading.
     */
    private boolean isLoading = false;


    public ButtonView(Context context, String str, FunSizeAdapter sizeAdapter) {
        super(context);
        this.sizeAdapter = sizeAdapter;

        initView(str);
    }


    /**
     * 初始化按钮
     *
     * @param str 按钮默认文字
     */
    private void initView(String str) {

        isLoading = false;

        //背景
        ImgLoader.load("android_asset://fp_res/fp__button.png")
                .asDrawable()
                .into(this);

        addClickScale(this);
        createText();         //中间文字，默认的文字
        // The text can only be set after createText, because textView is null until that call.
        textView.setText(str);
        // The loading image is added after the text, so in this RelativeLayout it is drawn on top
        // of the text.
        createLoadView();     //中间文字，提交后，更换为loading文字
    }


    /**
     * setText
     */
    public void setText(String str){
      if(textView != null){
          textView.setText(str);
      }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            // When the color equals #FFFFAD80, the background is swapped to the alternate image
            // and the text color is left as it was. Any other color restores the normal background
            // and then applies the color to the text.
            if (color == Color.parseColor("#FFFFAD80")) {
                ImgLoader.load("android_asset://fp_res/fp__button_false.png")
                        .asDrawable()
                        .into(this);
            } else {
                ImgLoader.load("android_asset://fp_res/fp__button.png")
                        .asDrawable()
                        .into(this);
                textView.setTextColor(color);
            }
        }
    }

    public void setTextSize(int unit ,float size) {
        if (textView != null) {
            textView.setTextSize(unit ,size);
        }
    }


    private void createText() {
        textView = new TextView(getContext());
        textView.setId(FunResUtil.generateViewId());
        textView.setGravity(Gravity.CENTER);
        // Default label size of 16 dip; setTextSize can replace it later.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        textView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(textView, layoutParams);
    }


    private void createLoadView() {
        progressBar = new ImageView(getContext());
        ImgLoader.load("android_asset://fp_res/fp__loading.png")
                .asDrawable()
                .into(progressBar);

        // A 50-by-50 design-unit square centered over the button, in the same spot as the text.
        LayoutParams layoutParams = new LayoutParams(sizeAdapter.realSize(50), sizeAdapter.realSize(50));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Hidden until start makes it visible.
        progressBar.setVisibility(View.GONE);
        addView(progressBar, layoutParams);
    }


    /**
     * 按钮点击事件
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        // Replaces any click listener set earlier on this view. onButtonClickListener must be
        // non-null, because the lambda calls it without a check.
        setOnClickListener(v -> onButtonClickListener.onClick(v));
    }


    /**
     * 按钮开始加载
     */
    public void start() {
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
            // The loading image is loaded again on every start before the animations begin.
            ImgLoader.load("android_asset://fp_res/fp__loading.png").asDrawable().into(progressBar);

            //添加Alpha和旋转动画
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(AnimationUtils.setAlphaAnimation(0, 1));
            animationSet.addAnimation(AnimationUtils.setRotateAnimation());
            progressBar.startAnimation(animationSet);

        }
        if (textView != null) {
            textView.setVisibility(GONE);
            //添加Alpha动画
            textView.startAnimation(AnimationUtils.setAlphaAnimation(1, 0));
        }
        // Set even when start runs twice in a row, so one later stop is enough to return to the
        // text.
        isLoading = true;
    }

    /**
     * 按钮结束加载，恢复文字
     */
    public void stop() {
        // Returning early means a stop before any start, or a second stop in a row, does not
        // replay the fade animations.
        if (!isLoading) {
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
            // Clearing first ends the rotation, so the fade-out that follows is the only animation
            // left on the loading image.
            progressBar.clearAnimation();
            progressBar.startAnimation(AnimationUtils.setAlphaAnimation(1, 0));
        }

        if (textView != null) {
            textView.setVisibility(VISIBLE);
            textView.startAnimation(AnimationUtils.setAlphaAnimation(0, 1));
        }
        isLoading = false;
    }


    public interface OnButtonClickListener {
        void onClick(View view);
    }


    //按钮添加动画
    private void addClickScale(View v) {
        if (v == null) {
            return;
        }

        v.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(150).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's normal touch handling
            // still runs and the click listener still fires.
            return false;
        });
    }

}
