/*
 * Builds a privacy consent dialog in code: a card of fixed 320 by 220 dp, centred on a translucent
 * dark backdrop. The card holds a bold title, a body whose five pieces come from one string
 * resource, and a bottom bar with an exit button beside an agree button. The body's two links open
 * the privacy policy and the user agreement through FPPrivacy. The listener setters attach to the
 * buttons that initView creates, so they must be called after it. Confirm runs its listener, then
 * closes the view. Cancel does the same and, one second later, ends the app's tasks and kills the
 * process.
 */
package com.obterex.sdk.privacy.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.listener.FPClickListener;
import com.obterex.sdk.privacy_policy.res_global.Version;

import java.util.Locale;

/**
 * 隐私协议提示窗口
 */
public class FPDialogViewImpl extends FPDialogView {
    /**
     * Both buttons are created in initView and are null before it runs; the two listener setters
     * read them.
     */
    private TextView tv_cancel;
    private TextView tv_confirm;
    /**
     * Set from the default locale in initView; it selects the separator used to split the body
     * text.
     */
    private boolean isKo = false;

    /**
     * Uses the activity that FunSdk holds as the context.
     */
    public FPDialogViewImpl() {
        this(FunSdk.getActivity());
    }

    public FPDialogViewImpl(Context context) {
        super(context);
        Version.print();
        FunLog.v("FPDialogViewImpl.<init>");
    }

    @Override
    protected void initView() {
        // The card's fixed size, converted from dp to pixels for the current screen.
        int width = DensityUtil.dip2px(getContext(), 320.0F);
        int height = DensityUtil.dip2px(getContext(), 220.0F);
        if ("ko".equals(Locale.getDefault().getLanguage())) {
            isKo = true;
        }

        // 背景区域
        int backgroundColor = Color.parseColor("#50000000");
        // Alpha 0x50 of 0xFF, about 31 percent, so black lightly dims everything behind the card.
        setBackgroundColor(backgroundColor);

        RelativeLayout.LayoutParams backgroundBarLayoutParam = new RelativeLayout.LayoutParams(width, height);
        backgroundBarLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout backgroundBar = new RelativeLayout(this.getContext());
        backgroundBar.setId(FunResUtil.generateViewId());
        backgroundBar.setId(FunResUtil.generateViewId());
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setCornerRadius((float) DensityUtil.dip2px(this.getContext(), 2.0F));
        bgDrawable.setColor(Color.parseColor("#F9F9F9"));
        backgroundBar.setBackground(bgDrawable);
        // Only the top gets 12 dp of padding, so the children reach the card's sides and bottom.
        backgroundBar.setPadding(
            DensityUtil.dip2px(this.getContext(), 0.0F),
            DensityUtil.dip2px(this.getContext(), 12.0F),
            DensityUtil.dip2px(this.getContext(), 0.0F),
            DensityUtil.dip2px(this.getContext(), 0.0F)
        );
        addView(backgroundBar, backgroundBarLayoutParam);

        int localeTitleColor = Color.parseColor("#333333");

        // 标题
        TextView localeTitle = new TextView(this.getContext());
        localeTitle.setId(FunResUtil.generateViewId());
        // Drops the font's extra top and bottom space, so the 12 dp gap below starts right at the
        // glyphs.
        localeTitle.setIncludeFontPadding(false);
        localeTitle.setSingleLine();
        localeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        localeTitle.setTextColor(localeTitleColor);
        localeTitle.setGravity(Gravity.CENTER);
        localeTitle.getPaint().setFakeBoldText(true);
        backgroundBar.addView(localeTitle, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));


        // 设置标题文字
        localeTitle.setText(FunResUtil.getString("fp_privacy_policy__user_agreement_and_privacy_policy_tips"));

        // 标题下方的分割线
        View divisionLine = new View(this.getContext());
        divisionLine.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams lineLayoutParam = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            DensityUtil.dip2px(this.getContext(), 0.5F)
        );
        // Places the rule under the title; the body is then placed below this rule by its id.
        lineLayoutParam.addRule(RelativeLayout.BELOW, localeTitle.getId());
        lineLayoutParam.topMargin = DensityUtil.dip2px(this.getContext(), 12.0F);


        divisionLine.setBackgroundColor(Color.parseColor("#E1E1E1"));
        backgroundBar.addView(divisionLine, lineLayoutParam);

        TextView tv_content = new TextView(this.getContext());
        tv_content.setId(FunResUtil.generateViewId());
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_content.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        tv_content.setLinkTextColor(Color.rgb(0x66, 0x8E, 0xCE));
        // The size is given in pixels after conversion, while the title uses COMPLEX_UNIT_DIP;
        // both end up scaled to the screen density.
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(), 14.0F));
        tv_content.getPaint().setFakeBoldText(false);
        // A transparent highlight stops a tapped link from showing a coloured background.
        tv_content.setHighlightColor(0);
        // Replaces the scrolling method set above. LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls and the clickable spans also respond
        // to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        RelativeLayout.LayoutParams localeLayoutParam = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        localeLayoutParam.addRule(RelativeLayout.BELOW, divisionLine.getId());
        // The 45 dp bottom margin equals the button bar's height, so the body ends just above the
        // buttons.
        localeLayoutParam.bottomMargin = DensityUtil.dip2px(this.getContext(), 45.0F);
        localeLayoutParam.leftMargin = DensityUtil.dip2px(this.getContext(), 20.0F);
        localeLayoutParam.rightMargin = DensityUtil.dip2px(this.getContext(), 20.0F);

        // 处理 tv_content 的padding
        tv_content.setPadding(0, DensityUtil.dip2px(getContext(), 15.0F), 0, 0);
        backgroundBar.addView(tv_content, localeLayoutParam);

        try {
            // 获取提示文案
            String text = FunResUtil.getString("fp_privacy_policy__tips_content_confirm");
            // The text must split into five pieces, in order: plain, privacy link, plain,
            // agreement link, plain. For example, A#B#C#D#E gives A, B, C, D and E.
            String[] split = text.split("#");
            // For Korean the separator is ##, so a single # inside that text stays part of its
            // piece.
            if (isKo) {
                split = text.split("##");
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // 第一段提示文字
            ssb.append(split[0]);
            int foreSpanStart =  0;
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.rgb(0x99, 0x99, 0x99));
            // Colours the first piece grey; the start is 0 because the builder was empty before
            // the append.
            ssb.setSpan(foreSpan, foreSpanStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 第二段隐私政策文字
            int start = ssb.length();
            ssb.append(split[1]);
            int end = ssb.length();
            ClickableSpan privacyClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 打开隐私政策
                    FPPrivacy.openPrivacyPolicy();

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Uses the link colour set on tv_content. Since super is not called, the link
                    // is drawn without an underline.
                    ds.setColor(ds.linkColor);
                }
            };
            ssb.setSpan(privacyClickSpan, start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 第三段提示文字
            start = ssb.length();
            ssb.append(split[2]);
            end = ssb.length();
            ForegroundColorSpan foreSpanMiddle = new ForegroundColorSpan(Color.rgb(0x99, 0x99, 0x99));
            ssb.setSpan(foreSpanMiddle, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 第四段 用户协议文字
            start = ssb.length();
            ssb.append(split[3]);
            end = ssb.length();
            ClickableSpan userSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 打开用户协议
                    FPPrivacy.openUserAgreement();

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                }
            };
            ssb.setSpan(userSpan, start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // 第五段提示文字
            start = ssb.length();
            ssb.append(split[4]);
            end = ssb.length();
            ForegroundColorSpan foreSpanLast = new ForegroundColorSpan(Color.rgb(0x99, 0x99, 0x99));
            ssb.setSpan(foreSpanLast, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(ssb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 按钮区域
        LinearLayout buttonContainer = new LinearLayout(this.getContext());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams buttonBarLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.getContext(), 45.0F));
        // Pins the 45 dp bar to the card's bottom, inside the space the body's bottom margin
        // leaves free.
        buttonBarLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backgroundBar.addView(buttonContainer, buttonBarLayoutParam);

        this.tv_cancel = new TextView(this.getContext());
        this.tv_cancel.setId(FunResUtil.generateViewId());
        this.tv_cancel.setSingleLine();
        this.tv_cancel.setGravity(Gravity.CENTER);
        this.tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this.getContext(), 15.0F));
        this.tv_cancel.setTextColor(Color.parseColor("#666666"));
        this.tv_cancel.setText(FunResUtil.getString("fp_privacy_policy__exit_game"));

        LinearLayout.LayoutParams deleteButtonParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        );

        // Both buttons get weight 1 and split the bar's width equally; the 0.5 dp divider between
        // them keeps its own width.
        deleteButtonParams.weight = 1.0F;
        buttonContainer.addView(this.tv_cancel, deleteButtonParams);
        // 按钮中间的分割线
        View lineDivision = new View(this.getContext());
        RelativeLayout.LayoutParams divisionLineLayoutParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.getContext(), 0.5F), LinearLayout.LayoutParams.MATCH_PARENT);
        lineDivision.setBackgroundColor(Color.parseColor("#E1E1E1"));
        // The 6 dp top and bottom margins keep the vertical divider short of the bar's edges.
        divisionLineLayoutParam.setMargins(0, DensityUtil.dip2px(this.getContext(), 6.0F), 0,
                DensityUtil.dip2px(this.getContext(), 6.0F));
        buttonContainer.addView(lineDivision, divisionLineLayoutParam);

        this.tv_confirm = new TextView(this.getContext());
        this.tv_confirm.setSingleLine();
        this.tv_confirm.setGravity(Gravity.CENTER);
        this.tv_confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this.getContext(), 15.0F));
        this.tv_confirm.setTextColor(Color.parseColor("#FF5A00"));
        this.tv_confirm.setText(FunResUtil.getString("fp_privacy_policy__agreed_and_continued"));

        LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        );
        confirmButtonParams.weight = 1.0F;
        buttonContainer.addView(this.tv_confirm, confirmButtonParams);

        View lineDivision2 = new View(this.getContext());
        RelativeLayout.LayoutParams divisionLineLayoutParam2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.getContext(), 0.5F));
        // Aligns the rule with the bar's top edge, so it runs above both buttons. It is added
        // after the bar, so it draws on top of it.
        divisionLineLayoutParam2.addRule(RelativeLayout.ALIGN_TOP, buttonContainer.getId());
        lineDivision2.setBackgroundColor(Color.parseColor("#E1E1E1"));
        backgroundBar.addView(lineDivision2, divisionLineLayoutParam2);
    }

    @Override
    public void setOnConfirmClickListener(final FPClickListener<FPDialogView> onClickListener) {
        // The listener runs before the view closes, so it still receives this dialog as its first
        // argument.
        this.tv_confirm.setOnClickListener(v -> {
            onClickListener.onClick(FPDialogViewImpl.this, v);
            this.closeCurrentView();
        });
    }

    @Override
    public void setOnCancelClickListener(final FPClickListener<FPDialogView> onClickListener) {
        this.tv_cancel.setOnClickListener(v -> {
            onClickListener.onClick(FPDialogViewImpl.this, v);
            this.closeCurrentView();
            // 延迟 1 秒执行退出逻辑
            ThreadUtil.runOnUI(() -> exitApp(FunSdk.getAppContext()), 1000L);

        });
    }


    /**
     * Finishes and removes each of the app's tasks, then kills its own process and calls
     * System.exit. Any failure is only logged, which leaves the app running. With a null context
     * it does nothing.
     */
    private void exitApp(Context applicationContext) {
        FunLog.d("FPDialogViewImpl.exitApp");
        if (applicationContext != null) {
            try {
                ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.AppTask appTask : am.getAppTasks()) {
                    appTask.finishAndRemoveTask();
                }
                Process.killProcess(Process.myPid());
                System.exit(0);
            } catch (Throwable throwable) {
                FunLog.w("[FPDialogViewImpl] exitApp fail", throwable);
            }
        }
    }
}
