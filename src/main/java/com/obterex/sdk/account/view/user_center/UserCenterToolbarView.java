/*
 * Draws the 100-unit-tall header bar of the user center: a title in the middle, a close icon at
 * the end edge, a back icon at the start edge and a one-unit grey line along the bottom. Icon
 * clicks go to listeners stored in fields and read at click time, so the setters can be called
 * after construction. With no listener set, a back click does nothing, and a close click only
 * hides the soft keyboard.
 */
package com.obterex.sdk.account.view.user_center;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.img_loader.ImgLoader;

public class UserCenterToolbarView extends RelativeLayout {

    private OnClickListener backListener;
    private OnClickListener closedListener;

    public UserCenterToolbarView(Context context, FunSizeAdapter funSizeAdapter, String text) {
        super(context);
        init(context, funSizeAdapter, text);
    }

    public void init(Context context, FunSizeAdapter funSizeAdapter, String text) {
        // These params take effect when a parent adds the bar without params of its own, as
        // UserCenterView does.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(100)));

        /**
         * 添加中间标题
         */
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, funSizeAdapter.realSize(45));
        titleLp.addRule(CENTER_IN_PARENT);
        titleLp.setMargins(0, funSizeAdapter.realSize(23), 0, 0);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#FF303030"));
        // The text size is given in raw pixels from the adapter, so it follows the adapter's
        // scaling and ignores the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(32));
        this.addView(textView, titleLp);

        /**
         * 添加关闭按钮
         */
        ImageView closedImg = new ImageView(context);
        // The close icon is loaded without autoMirrored(), unlike the back icon below.
        ImgLoader.load("android_asset://fp_res/fp__toolbar_close.png").into(closedImg);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(90), funSizeAdapter.realSize(90));
        // 33 units of padding on each side of a 90-unit box leave a 24-unit icon (90 - 2*33)
        // inside a larger tap target.
        closedImg.setPadding(funSizeAdapter.realSize(33), funSizeAdapter.realSize(33), funSizeAdapter.realSize(33), funSizeAdapter.realSize(33));
        backLp.addRule(CENTER_VERTICAL);
        // END and START rules follow the layout direction, so in right-to-left layouts the close
        // and back icons swap sides.
        backLp.addRule(ALIGN_PARENT_END);
        closedImg.setOnClickListener(v -> {
            if (null != closedListener) {
                closedListener.onClick(v);
            }
            // Runs after the listener call, so the keyboard is hidden even when no listener is
            // set; the icon supplies the window token.
            hideKeyBoard(closedImg);
        });
        this.addView(closedImg, backLp);
        // add back image
        ImageView imageView = new ImageView(context);
        // The back arrow is requested with autoMirrored(), so it is handled differently from the
        // close icon in right-to-left layouts.
        ImgLoader.load("android_asset://fp_res/fp__back.png").autoMirrored().into(imageView);
        RelativeLayout.LayoutParams imagePara = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(90), funSizeAdapter.realSize(90));
        imageView.setPadding(funSizeAdapter.realSize(33), funSizeAdapter.realSize(33), funSizeAdapter.realSize(33), funSizeAdapter.realSize(33));
        imagePara.addRule(CENTER_VERTICAL);
        imagePara.addRule(ALIGN_PARENT_START);
        // Beyond its own 33-unit padding, the back icon sits another 33 units in from the start
        // edge.
        imagePara.setMarginStart(funSizeAdapter.realSize(33));
        imageView.setOnClickListener(v-> {
            if (null != backListener) {
                backListener.onClick(v);
            }
        });
        this.addView(imageView, imagePara);

        View bottom = new View(context);
        bottom.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(1));
        // Copying the plain params into RelativeLayout.LayoutParams is what allows the
        // ALIGN_PARENT_BOTTOM rule, which pins the divider to the bar's bottom edge.
        LayoutParams layoutParams = new LayoutParams(params);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        this.addView(bottom, layoutParams);

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard(View editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null manager is skipped; HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setOnBackListener(OnClickListener listener) {
        // Passing null removes the back action, and back clicks then do nothing.
        this.backListener = listener;
    }

    public void setOnClosedListener(OnClickListener closedListener) {
        this.closedListener = closedListener;
    }

}
