/*
 * Builds a fixed-height toolbar with a centred bold title, a close button at the end edge and an
 * optional back button at the start edge, all laid out during construction. Button clicks are
 * forwarded to listeners held in fields. These fields are read at click time, so setOnBackListener
 * and setOnClosedListener can be called after construction and still take effect.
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
import com.milavia.sdk.base.utils.FunTvUtil;
import com.obterex.sdk.img_loader.ImgLoader;

public class ToolbarView extends RelativeLayout {

    /**
     * Both listeners start null. A back tap while its listener is null does nothing, and a close
     * tap still hides the keyboard.
     */
    private View.OnClickListener backListener;
    private View.OnClickListener closedListener;


    public ToolbarView(Context context, String title, FunSizeAdapter sizeAdapter, boolean backVisibility) {
        super(context);
        init(context, title, sizeAdapter, backVisibility);
    }

    /**
     * Called from the constructor. It adds the title, the close button and, only when
     * backVisibility is true, the back button, in that order, so later children draw above the
     * title where they overlap.
     */
    public void init(Context context, String title, FunSizeAdapter sizeAdapter, boolean backVisibility) {
        /*toolbar容器*/
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizeAdapter.realSize(80)));

        /*标题*/
        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#FF303030"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeAdapter.realSizeF(32));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 90-unit side margins match the 90-unit close button width, which keeps the centred
        // title clear of the buttons on both sides.
        lpTitle.setMargins(sizeAdapter.realSize(90), 0, sizeAdapter.realSize(90), 0);
        this.addView(tvTitle, lpTitle);

        // The text is applied after addView. lpTitle.width and lpTitle.height still hold the
        // MATCH_PARENT constant here, not measured pixel sizes.
        FunTvUtil.autoFitMoreLine(tvTitle,title,lpTitle.width,lpTitle.height);
        /* 关闭按钮 */
        ImageView closeImageView = new ImageView(context);
        ImgLoader.load("android_asset://fp_res/fp__toolbar_close.png").into(closeImageView);

        RelativeLayout.LayoutParams lpCloseImg = new RelativeLayout.LayoutParams(sizeAdapter.realSize(90), sizeAdapter.realSize(90));
        // Padding of 30 on each side of the 90-unit box leaves about 90 - 30 - 30 = 30 units for
        // the icon, while the whole 90-unit square stays tappable.
        closeImageView.setPadding(sizeAdapter.realSize(30), sizeAdapter.realSize(30), sizeAdapter.realSize(30), sizeAdapter.realSize(30));
        lpCloseImg.addRule(RelativeLayout.CENTER_VERTICAL);
        lpCloseImg.addRule(RelativeLayout.ALIGN_PARENT_END);

        closeImageView.setOnClickListener(v -> {
            if (closedListener != null) {
                closedListener.onClick(v);
            }
            // Runs after the closed listener, using the close button's window token.
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            hideKeyBoard(closeImageView);
        });
        this.addView(closeImageView, lpCloseImg);

        /*back*/
        if (backVisibility) {
            ImageView backImageView = new ImageView(context);
            ImgLoader.load("android_asset://fp_res/fp__back.png").autoMirrored().into(backImageView);

            RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(sizeAdapter.realSize(20), sizeAdapter.realSize(33));
            lpBack.addRule(RelativeLayout.CENTER_VERTICAL);
            lpBack.addRule(RelativeLayout.ALIGN_START);
            lpBack.setMarginStart(sizeAdapter.realSize(33));
            backImageView.setOnClickListener(v -> {
                if (backListener != null) {
                    backListener.onClick(v);
                }
            });
            this.addView(backImageView, lpBack);
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setOnBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
    }

    public void setOnClosedListener(View.OnClickListener closedListener) {
        this.closedListener = closedListener;
    }
}
