/*
 * Builds and shows a modal notice card that displays a caller-supplied message under a fixed
 * title, with one acknowledgement button. showView creates the view on the UI thread and hands it
 * to FunViewManager. The constructor reads the activity's configuration, registers the group and
 * view id pair, and sets layout direction from FunLanguageUtils. It then turns off cancelling and
 * calls initView, which builds the widget tree. Tapping the button runs the caller's listener and
 * then closes this view. The card's width depends on orientation, while its height is fixed.
 */
package com.obterex.sdk.fpx.platform.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

public class PlatformAccountBlockView extends FunViewGroup<PlatformAccountBlockView> {
    /**
     * Read once in the constructor from the SDK activity. It is used only by initView to choose
     * the card width, so it must be set before initView runs.
     */
    private Configuration configuration;

    private TextView tv_message;
    private TextView tv_btn;

    /**
     * The order matters: configuration is assigned before initView, which dereferences it. With
     * cancelling turned off, the button is the way this class provides to close the view.
     */
    public PlatformAccountBlockView(Context context, String message, View.OnClickListener onClickListener) {
        super(context);

        if (configuration == null) {
            configuration = FunSdk.getActivity().getResources().getConfiguration();
        }

        // Closing by group and view id (see PlatformActivationView.closeView) relies on this same
        // pair.
        setGroupAndViewId("platform", "PlatformAccountBlockView");
        if (FunLanguageUtils.isLTR()) {
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        } else {
            setLayoutDirection(LAYOUT_DIRECTION_RTL);
        }

        setCancelable(false);

        initView(message, onClickListener);
    }

    /**
     * The view is constructed inside the runnable, so all child views are created on the UI
     * thread. The listener is called without a null check when the button is tapped.
     */
    public static void showView(String message, View.OnClickListener onClickListener) {
        ThreadUtil.runOnUI(() -> FunViewManager.showView(new PlatformAccountBlockView(FunSdk.getActivity(), message, onClickListener)));
    }

    private void initView(String message, View.OnClickListener onClickListener) {

        int dialog_width;
        // Landscape uses 350 dp and other orientations use 380 dp; at a density of 2.0 these come
        // to roughly 700 px and 760 px.
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            dialog_width = DensityUtil.dip2px(getContext(),350);
        }else{
            dialog_width = DensityUtil.dip2px(getContext(),380);
        }
        int dialog_height = DensityUtil.dip2px(getContext(),220);

        // The alpha of 0x80 (128 of 255, about 50%) dims the screen behind the centred card.
        setBackgroundColor(Color.parseColor("#80000000"));

        RelativeLayout rlt_dialog = new RelativeLayout(getContext());
        rlt_dialog.setId(FunResUtil.generateViewId());

        rlt_dialog.setId(FunResUtil.generateViewId());

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtil.dip2px(getContext(),8));
        drawable.setColor(Color.parseColor("#FCFAFA"));

        rlt_dialog.setBackground(drawable);
        // Only the top has padding, so the title starts 15 dp below the card's top edge while the
        // button row sits flush with the bottom.
        rlt_dialog.setPadding(DensityUtil.dip2px(getContext(),0),DensityUtil.dip2px(getContext(),15),DensityUtil.dip2px(getContext(),0),DensityUtil.dip2px(getContext(),0));


        // The height is fixed at 220 dp, so a long message does not enlarge the card; instead
        // tv_message scrolls through its movement method.
        RelativeLayout.LayoutParams dialog_lp = new RelativeLayout.LayoutParams(dialog_width,dialog_height);
        dialog_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rlt_dialog,dialog_lp);

        TextView tv_title = new TextView(getContext());
        tv_title.setId(FunResUtil.generateViewId());
        tv_title.setIncludeFontPadding(false);
        tv_title.setSingleLine();
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv_title.setTextColor(Color.parseColor("#3b3b3b"));
        tv_title.setGravity(Gravity.CENTER);
        tv_title.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams tv_title_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlt_dialog.addView(tv_title, tv_title_lp);
        tv_title.setText(FunResUtil.getString("fp_account_ui__notice"));

        View view_line1 = new View(getContext());
        view_line1.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams view_line1_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(),0.5f));
        view_line1_lp.addRule(RelativeLayout.BELOW,tv_title.getId());
        view_line1_lp.topMargin = DensityUtil.dip2px(getContext(),15);
        view_line1.setBackgroundColor(Color.parseColor("#E1E1E1"));
        rlt_dialog.addView(view_line1,view_line1_lp);


        tv_message = new TextView(getContext());
        tv_message.setGravity(Gravity.CENTER_VERTICAL);
        tv_message.setId(FunResUtil.generateViewId());
        // Lets the message scroll vertically when its text exceeds the space left between the
        // divider and the button row.
        tv_message.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_message.setTextColor(Color.parseColor("#6e6e6e"));
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv_message.getPaint().setFakeBoldText(false);
        tv_message.setLineSpacing(DensityUtil.dip2px(getContext(),4), 1f);
        tv_message.setText(message);

        RelativeLayout.LayoutParams tv_message_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv_message_lp.addRule(RelativeLayout.BELOW, view_line1.getId());
        tv_message_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 45 dp bottom margin equals the button row's height, which keeps the message from
        // running under the button.
        tv_message_lp.bottomMargin = DensityUtil.dip2px(getContext(),45);
        tv_message_lp.leftMargin = DensityUtil.dip2px(getContext(),25);
        tv_message_lp.rightMargin = DensityUtil.dip2px(getContext(),25);
        tv_message.setPadding(0,DensityUtil.dip2px(getContext(),30),0,0);
        rlt_dialog.addView(tv_message, tv_message_lp);

        LinearLayout linear_btn = new LinearLayout(getContext());
        linear_btn.setId(FunResUtil.generateViewId());
        linear_btn.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams linear_btn_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(),45));
        linear_btn_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        rlt_dialog.addView(linear_btn,linear_btn_lp);

        tv_btn = new TextView(getContext());
        tv_btn.setId(FunResUtil.generateViewId());
        tv_btn.setSingleLine();
        tv_btn.setTypeface(Typeface.DEFAULT_BOLD);
        tv_btn.setGravity(Gravity.CENTER);
        tv_btn.setTextColor(Color.parseColor("#FF5A00"));
        tv_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv_btn.setText(FunResUtil.getString("fp_account_ui__dialog_i_know"));
        linear_btn.addView(tv_btn);
        // The caller's listener runs first; if it throws, closeCurrentView is not reached and the
        // card stays open.
        tv_btn.setOnClickListener(v -> {
            onClickListener.onClick(v);
            PlatformAccountBlockView.this.closeCurrentView();
        });

        View view_line2 = new View(getContext());
        RelativeLayout.LayoutParams view_line2_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(),0.5f));
        // Places the divider on the top edge of the button row. This works only because linear_btn
        // was given a generated id earlier.
        view_line2_lp.addRule(RelativeLayout.ALIGN_TOP,linear_btn.getId());
        view_line2.setBackgroundColor(Color.parseColor("#E1E1E1"));
        rlt_dialog.addView(view_line2,view_line2_lp);
    }
}
