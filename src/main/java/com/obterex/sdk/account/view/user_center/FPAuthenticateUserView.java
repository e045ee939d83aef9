/*
 * Builds a modal notice card over a partly transparent black backdrop, where the user picks one
 * entry from a radio group and confirms it. The constructor runs initView once, and initView fills
 * the card from top to bottom with a toolbar, an explanatory text, the radio group and a confirm
 * button. Both toolbar close and confirm go to the OnAUClickListener, and confirm passes the radio
 * group's selected bind data. The listener field is read at click time, so it can be set after
 * construction. The confirm handler calls it without a null check, so it has to be set before the
 * button is pressed.
 */
package com.obterex.sdk.account.view.user_center;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.milavia.sdk.base.widget.interfaces.IFunView;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.view.widget.ButtonView;
import com.obterex.sdk.account.view.widget.FPRadioGroup;
import com.obterex.sdk.account.view.widget.OnToolbarListener;
import com.obterex.sdk.account.view.widget.ToolbarView;

public class FPAuthenticateUserView extends FunViewGroup {

    private Context context;
    private LinearLayout contentLayout;

    public FunSizeAdapter funSizeAdapter;
    private FPRadioGroup radioGroup;
    private ButtonView conformButton;
    private OnAUClickListener onAUClickListener;

    public FPAuthenticateUserView(Context context, String viewId) {
        super(context);
        this.context = context;
        // UserCenterView uses the same group id, so both screens belong to the "fp-user-center"
        // group.
        setGroupAndViewId("fp-user-center", viewId);
        initView();
    }

    public void initView() {
        Configuration configuration = context.getResources().getConfiguration();
        // The reference size swaps with orientation: 1332x750 in landscape and 750x1332 in every
        // other orientation.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            super.setAxureSize(1332, 750);
        } else {
            super.setAxureSize(750, 1332);
        }

        // The adapter is read only after setAxureSize has been called with this orientation's
        // dimensions, and every size below goes through it.
        funSizeAdapter = getSizeAdapter();
        // Start and end placement follows the language's reading direction for the whole view.
        if (FunLanguageUtils.isLTR()) {
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        } else {
            setLayoutDirection(LAYOUT_DIRECTION_RTL);
        }

        // The card is 710 units wide and as tall as its contents; createView also inserts the
        // full-screen backdrop behind it.
        contentLayout = createView(710, ViewGroup.LayoutParams.WRAP_CONTENT);
        ToolbarView toolbarView = new ToolbarView(context, FunResUtil.getString("fp_account_ui__notice"), funSizeAdapter, false);
        toolbarView.setId(FunResUtil.generateViewId());
        toolbarView.setOnClosedListener(v -> {
            // Close taps do nothing while no listener is set.
            if (null != onAUClickListener) {
                onAUClickListener.onToolbarClosed();
            }
        });
        contentLayout.addView(toolbarView);

        contentLayout.addView(createTextView());
        radioGroup = new FPRadioGroup(context, funSizeAdapter);
        // The radio group holds the selection that confirm reads, and getRadioGroup gives callers
        // direct access to it.
        contentLayout.addView(radioGroup.getView());

        conformButton = new ButtonView(context, FunResUtil.getString("fp_account_ui__confirm"), funSizeAdapter);
        conformButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        // Leaves 30 units of space above and below the 80-unit button.
        btnLp.setMargins(0, funSizeAdapter.realSize(30), 0, funSizeAdapter.realSize(30));
        contentLayout.addView(conformButton, btnLp);
        conformButton.setOnButtonClickListener(v-> onAUClickListener.onConform(radioGroup.getSelectButtonData()));
    }

    public FPRadioGroup getRadioGroup() {
        return radioGroup;
    }

    private TextView createTextView() {
        TextView tv = new TextView(context);
        tv.setText(FunResUtil.getString("fp_account_ui__user_center_authenticate"));
        tv.setTextColor(Color.parseColor("#303030"));
        tv.setPadding(funSizeAdapter.realSize(15), 0, 0, funSizeAdapter.realSize(15));
        tv.setTextSize(15);
        tv.setMaxLines(3);
        return tv;
    }

    /**
     * Adds a full-size RelativeLayout backdrop to this view, centres a vertical rounded
     * LinearLayout inside it and returns that inner layout for content.
     */
    public LinearLayout createView(int width, int height) {
        Context context = this.getContext();
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.parseColor("#40000000"));
        this.addView(layout);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int w = width;
        // Only positive sizes are scaled, because MATCH_PARENT and WRAP_CONTENT are negative
        // constants that must pass through unchanged; for example, (710, WRAP_CONTENT) gives a
        // width of realSize(710) and a height of WRAP_CONTENT.
        if (width > 0) {
            w = this.getSizeAdapter().realSize(width);
        }

        int h = height;
        if (height > 0) {
            h = this.getSizeAdapter().realSize(height);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(linearLayout, layoutParams);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius and stroke width come from an adapter obtained for 1332x750, not from
        // this view's own adapter.
        gradientDrawable.setCornerRadius(FunSizeAdapter.obtain(1332,750).realSize(30.0F));
        // -1 is the ARGB int for opaque white, used for both the fill and the stroke.
        gradientDrawable.setColor(-1);
        gradientDrawable.setStroke(FunSizeAdapter.obtain(1332, 750).realSize(30.0F), -1);
        linearLayout.setBackground(gradientDrawable);
        // 40 units of horizontal padding inset every child from the card edges.
        linearLayout.setPadding(funSizeAdapter.realSize(40), 0, funSizeAdapter.realSize(40), 0);
        return linearLayout;
    }

    public void setOnAUClickListener(OnAUClickListener onAUClickListener) {
        this.onAUClickListener = onAUClickListener;
    }

    /**
     * The toolbar close and view close callbacks come from the two parent interfaces, and
     * onConform receives the radio group's selected bind info.
     */
    public interface OnAUClickListener extends OnToolbarListener, IFunView.OnFunViewCloseListener {
        void onConform(FPUser.BindInfo userInfo);
    }

}
