/*
 * Shows an overlay asking the user to accept the privacy terms: a message with two tappable links,
 * then cancel and agree buttons. showView builds it on the UI thread with the SDK's current
 * activity and passes it to FunViewManager. The constructor sets the Axure design size by
 * orientation, registers the group and PAGE_ID, reads the size adapter and then builds the layout.
 * setPrivacyText finds two link phrases inside the full message and makes each one open its
 * agreement through FPHelper. Each button calls its matching listener method, if a listener was
 * given, and then closes the view by group and id.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.account.utils.FPHelper;
import com.obterex.sdk.img_loader.ImgLoader;

public class FPCheckPrivacyDialog extends FunViewGroup<FPCheckPrivacyDialog> {

    /**
     * This is the same string FP2ButtonDialog uses, and both dialogs register it under the
     * "fp-user-center" group.
     */
    private static final String PAGE_ID = "fp-dialog2";
    FunSizeAdapter funSizeAdapter;
    private onClickListener listener;

    public FPCheckPrivacyDialog(Context context, onClickListener listener) {
        super(context);
        // Landscape passes (1332, 750) and portrait passes (750, 1332). The adapter is read only
        // after this and the group registration below.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            super.setAxureSize(1332,750);
        }else {
            super.setAxureSize(750,1332);
        }
        //初始化group和key
        setGroupAndViewId("fp-user-center",PAGE_ID);
        funSizeAdapter = getSizeAdapter();
        this.listener = listener;
        setCancelable(true);
        // Runs last because the click handlers read listener and every size comes from
        // funSizeAdapter.
        initView();
    }

    public static void showView(onClickListener listener) {
        // Views must be built on the Android UI thread, so construction is posted there. Each call
        // creates a new dialog.
        ThreadUtil.runOnUI(() -> FunViewManager.showView(new FPCheckPrivacyDialog(FunSdk.getActivity(),listener)));
    }

    private void initView() {
        setBackgroundColor(Color.parseColor("#90000000"));

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(funSizeAdapter.realSize(34),funSizeAdapter.realSize(30),funSizeAdapter.realSize(34),funSizeAdapter.realSize(30));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(580), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container,layoutParams);

        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setShape(GradientDrawable.RECTANGLE); // 设置形状（rectangle、oval、line、ring）
        gradientDrawable1.setCornerRadius(funSizeAdapter.realSize(30)); // 设置圆角
        gradientDrawable1.setColor(Color.parseColor("#FFFFFFFF")); // 设置填充颜色
        gradientDrawable1.setStroke(funSizeAdapter.realSize(2), Color.BLACK); // 设置边框颜色
        container.setBackground(gradientDrawable1);

        TextView messageText = new TextView(getContext());
        messageText.setPadding(0,funSizeAdapter.realSize(50),0,0);
        messageText.setGravity(Gravity.CENTER);
        // The text color and size set next apply to the whole message. The link spans then
        // override only the color and underline of their own phrases.
        setPrivacyText(messageText);
        messageText.setTextColor(Color.parseColor("#FF666666"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        container.addView(messageText);

        //按钮布局
        LinearLayout buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams buttonContainerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,funSizeAdapter.realSize(81));
        buttonContainerParams.setMargins(funSizeAdapter.realSize(34),funSizeAdapter.realSize(50),funSizeAdapter.realSize(34),0);
        container.addView(buttonContainer,buttonContainerParams);

        //取消按钮
        TextView noBtn = new TextView(getContext());
        // The buttons' heights differ: cancel fills the row's 81 units through MATCH_PARENT, while
        // agree asks for 81 units directly. Both use weight 1 with full width, so each gets half
        // of the row.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        lp1.weight = 1;
        lp1.setMarginEnd(funSizeAdapter.realSize(30));
        noBtn.setGravity(Gravity.CENTER);
        noBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        noBtn.setText(FunResUtil.getString("fp_account_ui__social_bind_cancel"));
        noBtn.setTextColor(Color.parseColor("#FF999999"));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE); // 设置形状（rectangle、oval、line、ring）
        gradientDrawable2.setCornerRadius(funSizeAdapter.realSize(10)); // 设置圆角
        gradientDrawable2.setColor(Color.parseColor("#FFFFFFFF")); // 设置填充颜色
        gradientDrawable2.setStroke(funSizeAdapter.realSize(2), 0xFFC3C3C3); // 设置边框颜色
        noBtn.setBackground(gradientDrawable2);
        // onCancel runs before the dialog closes. With a null listener the dialog just closes.
        noBtn.setOnClickListener(v -> {
            if(listener!=null){
                listener.onCancel();
            }
            FunViewManager.closeView("fp-user-center", PAGE_ID);
        });
        buttonContainer.addView(noBtn,lp1);

        TextView yesBtn = new TextView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,funSizeAdapter.realSize(81));
        lp2.weight = 1;
        lp2.setMarginStart(funSizeAdapter.realSize(30));
        yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        ImgLoader.load("android_asset://fp_res/fp__button.png")
                .asDrawable()
                .into(yesBtn);

        yesBtn.setText(FunResUtil.getString("fp_account_ui__agree"));
        yesBtn.setTextColor(Color.parseColor("#FFFFFFFF"));
        yesBtn.setGravity(Gravity.CENTER);
        // onConfirm runs before the dialog closes. With a null listener the dialog just closes.
        yesBtn.setOnClickListener(v -> {
            if(listener!=null){
                listener.onConfirm();
            }
            FunViewManager.closeView("fp-user-center", PAGE_ID);
        });
        buttonContainer.addView(yesBtn,lp2);

    }

    /**
     * Public, so it can style any TextView. The two link phrases must appear word for word inside
     * the full message to become links.
     */
    public void setPrivacyText(TextView textView ){
        String str = FunResUtil.getString("fp_account_ui__non_agreement_toast");
        String small1 = FunResUtil.getString("fp_account_ui__privacy_note");
        String small2 = FunResUtil.getString("fp_account_ui__privacy_user_note");

        SpannableString spannableString = new SpannableString(str);

        //隐私声明
        ClickableSpan bclick1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FPHelper.openPrivacyAgreement(getContext());
            }

            //消除下划线并变色
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };

        try {
            // indexOf gives -1 when the phrase is absent, and then no span is set, so the phrase
            // stays plain text. For example, with the message "Read Privacy and Terms" and the
            // phrase "Privacy", index is 5 and the span covers 5 to 12.
            int index = str.indexOf(small1);
            if (index > -1) {
                // With EXCLUSIVE_INCLUSIVE, text inserted at the span's end joins the link, while
                // text inserted at its start does not.
                spannableString.setSpan(bclick1, index, index + small1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Throwable throwable) {
            // A failure here, such as a null phrase string, is only printed, and the message is
            // still shown without this link.
            throwable.printStackTrace();
        }

        //用户协议
        ClickableSpan bclick2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FPHelper.openUserAgreement(getContext());
            }

            //消除下划线并变色
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };

        try {
            int index = str.indexOf(small2);
            if (index > -1) {
                // Same rules as the first link: an absent phrase leaves it plain, and any failure
                // is printed without stopping the dialog.
                spannableString.setSpan(bclick2, index, index + small2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        //使链接可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    /**
     * Unlike FP2ButtonDialog's listener, this one also hears cancel, so callers can react when the
     * user declines.
     */
    public interface onClickListener{
        void onConfirm();
        void onCancel();
    }
}
