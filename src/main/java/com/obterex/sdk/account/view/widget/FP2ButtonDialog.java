/*
 * Shows a confirmation overlay with a title, a message from the caller and two buttons side by
 * side. showView builds it on the UI thread with the SDK's current activity and hands it to
 * FunViewManager. The constructor registers the view under the "fp-user-center" group with
 * PAGE_ID, sets the Axure design size by orientation, reads the size adapter and only then builds
 * the layout, because initView takes every dimension from that adapter. The cancel button only
 * closes the view by that group and id; the confirm button first calls onConfirm on the listener,
 * if one was given, and then closes it the same way.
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

public class FP2ButtonDialog extends FunViewGroup<FP2ButtonDialog> {

    /**
     * Both close calls pass the group and this id as given to setGroupAndViewId, so those strings
     * must stay in step.
     */
    private static final String PAGE_ID = "fp-dialog2";
    FunSizeAdapter funSizeAdapter;
    private onClickListener listener;

    public FP2ButtonDialog(Context context,String message,onClickListener listener) {
        super(context);
        //初始化group和key
        setGroupAndViewId("fp-user-center",PAGE_ID);
        // The design size is swapped by orientation: landscape passes (1332, 750) and portrait
        // passes (750, 1332).
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            super.setAxureSize(1332,750);
        }else {
            super.setAxureSize(750,1332);
        }
        // Read after the design size is set above, and before initView, which uses this field for
        // every size.
        funSizeAdapter = getSizeAdapter();
        this.listener = listener;
        setCancelable(true);
        // Runs last, because the click handlers read listener and every size comes from
        // funSizeAdapter.
        initView(message);
    }

    public static void showView(String message,onClickListener listener) {
        // Android views must be created on the UI thread, so construction is posted there. Each
        // call builds a new dialog from FunSdk.getActivity().
        ThreadUtil.runOnUI(() -> FunViewManager.showView(new FP2ButtonDialog(FunSdk.getActivity(),message,listener)));
    }


    private void initView(String message) {
        setBackgroundColor(Color.parseColor("#90000000"));

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(funSizeAdapter.realSize(34),funSizeAdapter.realSize(30),funSizeAdapter.realSize(34),funSizeAdapter.realSize(30));

        // The card is 580 design units wide, with its height set by its content, and is centered
        // in the overlay.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(580), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container,layoutParams);

        // Rounded card background: corner radius of 30 units and a 2-unit black border.
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setShape(GradientDrawable.RECTANGLE); // 设置形状（rectangle、oval、line、ring）
        gradientDrawable1.setCornerRadius(funSizeAdapter.realSize(30)); // 设置圆角
        gradientDrawable1.setColor(Color.parseColor("#FFFFFFFF")); // 设置填充颜色
        gradientDrawable1.setStroke(funSizeAdapter.realSize(2), Color.BLACK); // 设置边框颜色
        container.setBackground(gradientDrawable1);

        TextView titleText = new TextView(getContext());
        titleText.setText(FunResUtil.getString("fp_account_ui__social_bind_cancel_tips"));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.parseColor("#FF001111"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        // The title spans the full card width so its centered gravity centers the text in the
        // card.
        container.addView(titleText,new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView messageText = new TextView(getContext());
        // The 50-unit top padding sets the gap between the title and the message.
        messageText.setPadding(0,funSizeAdapter.realSize(50),0,0);
        messageText.setGravity(Gravity.CENTER);
        messageText.setText(message);
        messageText.setTextColor(Color.parseColor("#FF666666"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        container.addView(messageText);

        //按钮布局
        LinearLayout buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams buttonContainerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,funSizeAdapter.realSize(81));
        // The button row gets 34 units of side margin on top of the container's own 34-unit
        // padding, plus 50 units of space above it.
        buttonContainerParams.setMargins(funSizeAdapter.realSize(34),funSizeAdapter.realSize(50),funSizeAdapter.realSize(34),0);
        container.addView(buttonContainer,buttonContainerParams);

        //取消按钮
        TextView noBtn = new TextView(getContext());
        // Both buttons ask for full width with weight 1. The LinearLayout splits the overflow
        // evenly by weight, so each ends up with half the row. For a row of width W, each first
        // measures W, the total 2W overshoots by W, and each loses W/2.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,funSizeAdapter.realSize(81));
        lp1.weight = 1;
        // This 30-unit end margin and the confirm button's 30-unit start margin leave a 60-unit
        // gap between the buttons.
        lp1.setMarginEnd(funSizeAdapter.realSize(30));
        noBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        ImgLoader.load("android_asset://fp_res/fp__button.png")
                .asDrawable()
                .into(noBtn);
        noBtn.setText(FunResUtil.getString("fp_account_ui__social_bind_cancel"));
        noBtn.setTextColor(Color.parseColor("#FFFFFFFF"));
        noBtn.setGravity(Gravity.CENTER);
        // Cancel notifies no one, since the listener interface has only onConfirm; it just closes
        // the dialog.
        noBtn.setOnClickListener(v -> {
            FunViewManager.closeView("fp-user-center", PAGE_ID);
        });
        buttonContainer.addView(noBtn,lp1);

        TextView yesBtn = new TextView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.weight = 1;
        lp2.setMarginStart(funSizeAdapter.realSize(30));
        yesBtn.setGravity(Gravity.CENTER);
        yesBtn.setGravity(Gravity.CENTER);
        yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        yesBtn.setText(FunResUtil.getString("fp_account_ui__social_bind_confirm"));
        yesBtn.setTextColor(Color.parseColor("#FF999999"));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE); // 设置形状（rectangle、oval、line、ring）
        gradientDrawable2.setCornerRadius(funSizeAdapter.realSize(10)); // 设置圆角
        gradientDrawable2.setColor(Color.parseColor("#FFFFFFFF")); // 设置填充颜色
        gradientDrawable2.setStroke(funSizeAdapter.realSize(2), 0xFFC3C3C3); // 设置边框颜色
        yesBtn.setBackground(gradientDrawable2);
        // The listener runs before the close call. A null listener still closes the dialog.
        yesBtn.setOnClickListener(v -> {
            if(listener!=null){
                listener.onConfirm();
            }
            FunViewManager.closeView("fp-user-center", PAGE_ID);
        });
        buttonContainer.addView(yesBtn,lp2);

    }


    public interface  onClickListener{
        void onConfirm();
    }

}
