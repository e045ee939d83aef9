/*
 * A confirmation popup: a dim full-screen layer with a centered white card holding a toolbar, a
 * message and two buttons whose texts come from an FPPageConfig. Each button reports to the
 * OnSecConfirmationListener, through onCancel or onNext, and then closes the view, while the
 * toolbar's close action closes it without notifying anyone. The one-argument constructor uses a
 * default-built config and an adapter from the orientation canvas. The two-argument constructor
 * uses a fixed 1332x750 adapter for the inner sizes. Layout direction follows the SDK language
 * setting.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunTvUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.account.bean.FPPageConfig;

public class SecConfirmationView extends FunViewGroup<SecConfirmationView> {
    /**
     * Read from the SDK's current activity, not from the context passed to the constructor.
     */
    private Configuration configuration;//屏幕旋转
    private TextView tvText;
    private Button nextView;
    OnSecConfirmationListener onSecConfirmationListener;
    FunSizeAdapter funSizeAdapter;

    public SecConfirmationView(Context context) {
        super(context);
        // The field is still null when construction starts, so this always loads the activity's
        // configuration.
        if (this.configuration == null) {
            this.configuration = FunSdk.getActivity().getResources().getConfiguration();
        }
        if (this.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.setAxureSize(1332, 750);
        } else {
            super.setAxureSize(750, 1332);
        }

        funSizeAdapter = getSizeAdapter();
        // Both constructors register under the same group and view ids.
        setGroupAndViewId("platform", "PlatformActivationView");
        // Sets left-to-right or right-to-left so that start margins, such as the gap before the
        // second button, flip with the language.
        if (FunLanguageUtils.isLTR()) {
            super.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            super.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // A builder with nothing set, so the title, content and button texts are whatever
        // FPPageConfig's defaults are.
        FPPageConfig fPPageConfig = new FPPageConfig.Builder().build();
        initView(context, fPPageConfig);
    }

    public SecConfirmationView(Context context, FPPageConfig fPPageConfig) {
        super(context);
        // This adapter stays at 1332x750 whatever the orientation. The card's width and padding in
        // initView come from getSizeAdapter() instead, which follows the canvas set below.
        this.funSizeAdapter = FunSizeAdapter.obtain(1332, 750);
        if (this.configuration == null) {
            this.configuration = FunSdk.getActivity().getResources().getConfiguration();
        }

        // The canvas is 750x1334 in portrait and 1334x750 otherwise.
        if (this.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.setAxureSize(750, 1334);
        } else {
            // Any orientation other than portrait, including undefined, uses the landscape canvas.
            super.setAxureSize(1334, 750);
        }
        setGroupAndViewId("platform", "PlatformActivationView");
        if (FunLanguageUtils.isLTR()) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        initView(context, fPPageConfig);
    }

    public void setPageContent(String str) {
        // initView assigns tvText in both constructors, so after construction this check only
        // matters if the field is cleared later; the same applies to nextView below.
        if (tvText != null) {
            tvText.setText(str);
        }
    }

    public void setNextView(String str) {
        if (nextView != null) {
            nextView.setText(str);
        }
    }

    private void initView(Context context, FPPageConfig fPPageConfig) {
        // The semi-opaque black layer covers the whole screen behind the card.
        setBackgroundColor(Color.parseColor("#C8000000"));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(getContext());
        // The card is 640 design units wide, as tall as its content, and centered in the layer.
        RelativeLayout.LayoutParams rel_LL = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(640),ViewGroup.LayoutParams.WRAP_CONTENT);
        rel_LL.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(rel_LL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(getSizeAdapter().realSize(30),getSizeAdapter().realSize(30),getSizeAdapter().realSize(30),getSizeAdapter().realSize(30));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);//矩形
        drawable.setCornerRadius(getSizeAdapter().realSize(30));//圆角
        drawable.setColor(Color.parseColor("#FFFFFF"));//背景颜色
        linearLayout.setBackground(drawable);
        addView(linearLayout);

        //Toolbar
        ToolbarView toolbar = new ToolbarView(getContext(), fPPageConfig.getTitle(), funSizeAdapter, false);
        toolbar.setId(FunResUtil.generateViewId());
        // The close action only closes this view; it does not call onCancel.
        toolbar.setOnClosedListener(v -> {
            closeCurrentView();
        });
        linearLayout.addView(toolbar);

        //content text
        RelativeLayout.LayoutParams tvTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvText = new TextView(context);
        tvText.setText(fPPageConfig.getPageConetnt());
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSizeF(28));
        tvText.setTextColor(Color.parseColor("#FF303030"));
        tvText.setGravity(Gravity.CENTER);
        tvTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.addView(tvText, tvTextParams);
        // Passes the content string and the params' size constants to the text utility after the
        // TextView is attached.
        FunTvUtil.autoFitMoreLine(tvText,fPPageConfig.getPageConetnt(),tvTextParams.width,tvTextParams.height);

        //button
        LinearLayout linearLayout_btn = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayout_btn_LL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                funSizeAdapter.realSize(100));
        // A 40-unit gap separates the button row from the message.
        linearLayout_btn_LL.topMargin = (int) funSizeAdapter.realSizeF(40);
        linearLayout_btn.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(linearLayout_btn, linearLayout_btn_LL);

        GradientDrawable cancelBtnBg = new GradientDrawable();
        cancelBtnBg.setShape(GradientDrawable.RECTANGLE);//矩形
        cancelBtnBg.setCornerRadius(funSizeAdapter.realSize(15));//圆角
        cancelBtnBg.setColor(Color.parseColor("#FFFFFF"));//背景颜色
        cancelBtnBg.setStroke(funSizeAdapter.realSize(1), Color.parseColor("#FFF2F2F2"));//边框粗细及颜色
        Button cancelBtn = new Button(context);
        cancelBtn.setText(fPPageConfig.getBtnOnetext());
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(30));
        cancelBtn.setTextColor(Color.parseColor("#FFFE6917"));
        LinearLayout.LayoutParams cancelBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, funSizeAdapter.realSize(80));
        // Both buttons have weight 1 and WRAP_CONTENT width, so they split the row's leftover
        // width evenly.
        cancelBtnParams.weight = 1;
        cancelBtn.setBackground(cancelBtnBg);
        linearLayout_btn.addView(cancelBtn, cancelBtnParams);
        // The listener runs before the view closes, so it is called while the popup is still
        // attached.
        cancelBtn.setOnClickListener(v -> {
            if (onSecConfirmationListener != null) {
                onSecConfirmationListener.onCancel();
            }
            closeCurrentView();
        });

        GradientDrawable nextBtnBg = new GradientDrawable();
        nextBtnBg.setShape(GradientDrawable.RECTANGLE);//矩形
        nextBtnBg.setCornerRadius(funSizeAdapter.realSize(15));//圆角
        nextBtnBg.setColor(Color.parseColor("#FFFE6917"));//背景颜色
        nextBtnBg.setStroke(-1, Color.BLACK);//边框粗细及颜色
        nextView = new Button(context);
        LinearLayout.LayoutParams nextView_LL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                funSizeAdapter.realSize(80));
        nextView_LL.weight = 1;
        // The 20-unit gap sits on the start side and flips with RTL layout.
        nextView_LL.setMarginStart(funSizeAdapter.realSize(20));
        nextView.setText(fPPageConfig.getBtnTwotext());
        nextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(30));
        nextView.setTextColor(Color.parseColor("#FFFFFFFF"));
        nextView.setTypeface(Typeface.DEFAULT_BOLD);
        nextView.setBackground(nextBtnBg);
        linearLayout_btn.addView(nextView, nextView_LL);
        nextView.setOnClickListener(v -> {
            if (onSecConfirmationListener != null) {
                onSecConfirmationListener.onNext();
            }
            closeCurrentView();
        });
    }

    /**
     * Can be set at any point before a tap, because the click handlers read the field when they
     * run.
     */
    public void setOnSecConfirmationListener(OnSecConfirmationListener onSecConfirmationListener) {
        this.onSecConfirmationListener = onSecConfirmationListener;
    }


    public interface OnSecConfirmationListener {
        void onCancel();

        void onNext();
    }
}
