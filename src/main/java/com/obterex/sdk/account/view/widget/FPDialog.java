/*
 * Shows a modal error dialog: a translucent dark full-screen layer with a centered white rounded
 * card that holds a localized title, the caller's message and an acknowledge button. showView
 * builds the dialog on the UI thread against the SDK's current activity and hands it to
 * FunViewManager. The button closes the dialog through the same group and page id pair that the
 * constructor registers. Sizes go through the size adapter, which scales from a design canvas
 * chosen by screen orientation, while text sizes are given in dp.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.img_loader.ImgLoader;

public class FPDialog extends FunViewGroup<FPDialog> {
    FunSizeAdapter funSizeAdapter;
    /**
     * Paired with the "fp-user-center" group both when registering in the constructor and when
     * closing from the button, so both places must change together or the close call will not find
     * this view.
     */
    private static final String PAGE_ID = "fp-dialog";

    public FPDialog(Context context, String msg) {
        super(context);
        //设置分辨率
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The design canvas is 1332x750 in landscape and 750x1332 in portrait, so every
            // realSize value below is in units of that canvas; for example, the card is 580 units
            // wide.
            super.setAxureSize(1332, 750);
        } else {
            super.setAxureSize(750, 1332);
        }
        // Must come after setAxureSize, because the adapter scales against the canvas set just
        // above.
        funSizeAdapter = getSizeAdapter();
        setGroupAndViewId("fp-user-center", PAGE_ID);
        setCancelable(true);

        initView(msg);
    }

    public static void showView(String msg) {
        // Creating and showing views has to happen on the UI thread, so both steps are posted
        // there; msg is captured, which lets callers use this from any thread.
        ThreadUtil.runOnUI(() -> {
            FPDialog fpDialog = new FPDialog(FunSdk.getActivity(),msg);
            FunViewManager.showView(fpDialog);
        });
    }

    private void  initView(String msg) {
        //根布局
        setBackgroundColor(Color.parseColor("#90000000"));

        //内容部分
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(
                funSizeAdapter.realSize(34),
                funSizeAdapter.realSize(30),
                funSizeAdapter.realSize(34),
                funSizeAdapter.realSize(30));
        // The card is 580 design units wide and as tall as its content, centered on the dim layer.
        RelativeLayout.LayoutParams linearLayoutLayoutParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(580), RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(linearLayout,linearLayoutLayoutParams);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);//矩形
        drawable.setCornerRadius(funSizeAdapter.realSize(30));//圆角
        drawable.setColor(Color.parseColor("#FFFFFFFF"));//背景颜色
        drawable.setStroke(funSizeAdapter.realSize(2), Color.BLACK);//边框粗细及颜色
        linearLayout.setBackground(drawable);

        //标题
        TextView textView_title = new TextView(getContext());
        textView_title.setText(FunResUtil.getString("fp_account_ui__dialog_title_error"));
        textView_title.setGravity(Gravity.CENTER);
        textView_title.setTextColor(Color.parseColor("#FF001111"));
        textView_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        linearLayout.addView(textView_title,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        //文字
        TextView textView = new TextView(getContext());
        // The 50-unit top padding puts a gap between the title and the message.
        textView.setPadding(0, funSizeAdapter.realSize(50), 0, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(msg);
        textView.setTextColor(Color.parseColor("#FF666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        linearLayout.addView(textView);

        //按钮
        TextView textView_btn = new TextView(getContext());
        RelativeLayout.LayoutParams textView_btnParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(231), funSizeAdapter.realSize(81));
        textView_btnParams.topMargin = funSizeAdapter.realSize(40);
        textView_btn.setGravity(Gravity.CENTER);
        textView_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        // The button's background is an image loaded from app assets as a drawable, and the label
        // is drawn over it.
        ImgLoader.load("android_asset://fp_res/fp__button.png").asDrawable().into(textView_btn);
        textView_btn.setText(FunResUtil.getString("fp_account_ui__dialog_i_know"));
        textView_btn.setTextColor(Color.parseColor("#FFFFFFFF"));
        linearLayout.addView(textView_btn, textView_btnParams);
        textView_btn.setOnClickListener(v -> {
            // Closes by group and page id rather than through a reference to this instance.
            FunViewManager.closeView("fp-user-center",PAGE_ID);
        });
    }
}
