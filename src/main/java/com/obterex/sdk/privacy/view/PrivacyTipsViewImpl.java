/*
 * Builds a centered consent dialog over a translucent backdrop. The dialog holds a title, a
 * scrollable message whose marked pieces open the privacy policy and the user agreement, three
 * check boxes shown only when the device language is Korean, and two buttons. setSizeAdapter picks
 * a portrait or landscape design canvas from the activity configuration. initView then places
 * every child relative to one blank background view, using sizes passed through realSize. Both
 * buttons report the choice through mSelectedCallback and close the view. An accepted choice also
 * stores false under Key_Sp_Is_Privacy_First, so later showings use the update text instead of the
 * first-time text.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunTvUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.account.view.widget.FPCheckBox;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy_policy.res_global.Version;

import java.util.Locale;

final class PrivacyTipsViewImpl extends PrivacyTipsView {

    protected PrivacyTipsViewImpl(Context context){
        super(context);
        Version.print();
        // Cached here because setSizeAdapter and initView both branch on its orientation.
        configuration = FunSdk.getActivity().getResources().getConfiguration();
    }

    private Configuration configuration;
    /**
     * Preference key that reads as true until written; each accept path writes false.
     */
    private static final String Key_Sp_Is_Privacy_First = "Key_Sp_Is_Privacy_First";
    /**
     * Set in initView from the default locale; it shows the check boxes and switches the message
     * separator to "##".
     */
    private boolean isKo = false;
    @Override
    protected void setSizeAdapter() {
        // Reads the activity configuration again when the field is still unassigned, so the
        // orientation check below does not dereference null.
        if(configuration == null){
            configuration = FunSdk.getActivity().getResources().getConfiguration();
        }
        // Portrait uses a 750 x 1334 design canvas; landscape uses the swapped 1334 x 750.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setAxureSize(750, 1334);
        } else {
            this.setAxureSize(1334, 750);
        }
    }

    @Override
    protected void setRootBackground(View rootView) {
        // Alpha 76 of 255 gives a black backdrop at about 30 percent opacity behind the dialog.
        rootView.setBackgroundColor(Color.argb(76, 0, 0, 0));
    }

    @Override
    protected void initView(Context context) {
        if ("ko".equals(Locale.getDefault().getLanguage())){
            isKo = true;
        }
        int contentWidth;
        int contentHeight;

        // The portrait card is 640 x 640 design units on the 750-wide canvas; the landscape card
        // is 920 x 600 on the 1334-wide one.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentWidth = realSize(640);
            contentHeight = realSize(640);
        }else {
            contentWidth = realSize(920);
            contentHeight = realSize(600);
        }

        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setCornerRadius(DensityUtil.dip2px(getContext(), 2));
        bgDrawable.setColor(Color.parseColor("#FFFFFF"));

        // Blank view that carries the rounded white background. Every other child anchors to its
        // id through layout rules, so it is added first and keeps that id.
        View tipsBackground = new View(context);
        tipsBackground.setId(FunResUtil.generateViewId());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipsBackground.setBackground(bgDrawable);
        addView(tipsBackground, layoutParams);

        TextView titleTV = new TextView(context);
        titleTV.setId(FunResUtil.generateViewId());
        titleTV.setIncludeFontPadding(false);
        titleTV.setTextColor(Color.parseColor("#111111"));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(32));
        titleTV.setTypeface(Typeface.DEFAULT_BOLD);
        titleTV.setGravity(Gravity.CENTER);
        layoutParams = new RelativeLayout.LayoutParams(contentWidth - 100, realSize(80));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, tipsBackground.getId());
        addView(titleTV, layoutParams);
        // autoFitText gets the same width and height as the title's layout params, so the text is
        // sized to fit that box.
        FunTvUtil.autoFitText(titleTV, FunResUtil.getString("fp_privacy_policy__user_agreement_and_privacy_policy_tips"), contentWidth - 100, realSize(80));

        View titleDivider = new View(context);
        titleDivider.setId(FunResUtil.generateViewId());
        titleDivider.setBackgroundColor(Color.rgb(225, 225, 225));
        layoutParams = new RelativeLayout.LayoutParams(contentWidth, realSize(1));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, tipsBackground.getId());
        // A top margin equal to the 80-unit title height puts this line directly under the title.
        layoutParams.topMargin = realSize(80);
        addView(titleDivider, layoutParams);


        View bottomDivider = new View(context);
        bottomDivider.setId(FunResUtil.generateViewId());
        bottomDivider.setBackgroundColor(Color.rgb(225, 225, 225));
        layoutParams = new RelativeLayout.LayoutParams(contentWidth, realSize(1));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tipsBackground.getId());
        // A bottom margin of 109 equals the button height, so this line sits directly above the
        // button row.
        layoutParams.bottomMargin = realSize(109);
        addView(bottomDivider, layoutParams);

        float selectBtnTextSize = realSizeF(32);

        TextView leftBtn = new TextView(context);
        leftBtn.setId(FunResUtil.generateViewId());
        leftBtn.setIncludeFontPadding(false);
        leftBtn.setTextColor(Color.parseColor("#666666"));
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectBtnTextSize);
        leftBtn.setGravity(Gravity.CENTER);
        // Each button gets half of the card width left after a 1-unit gap for the vertical divider
        // between them, with integer division dropping any odd pixel.
        layoutParams = new RelativeLayout.LayoutParams((contentWidth - realSize(1)) / 2, realSize(109));
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, tipsBackground.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tipsBackground.getId());
        addView(leftBtn, layoutParams);
        leftBtn.setText(FunResUtil.getString("fp_privacy_policy__disagree"));

        TextView rightBtn = new TextView(context);
        rightBtn.setId(FunResUtil.generateViewId());
        rightBtn.setIncludeFontPadding(false);
        rightBtn.setTextColor(Color.parseColor("#FF5A00"));
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectBtnTextSize);
        rightBtn.setGravity(Gravity.CENTER);
        // Reuses the left button's computed width and height so both halves match.
        layoutParams = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, tipsBackground.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tipsBackground.getId());
        addView(rightBtn, layoutParams);
        rightBtn.setText(FunResUtil.getString("fp_privacy_policy__agreed_and_continued"));

        View btnDivider = new View(context);
        btnDivider.setId(FunResUtil.generateViewId());
        btnDivider.setBackgroundColor(Color.rgb(225, 225, 225));
        layoutParams = new RelativeLayout.LayoutParams(realSize(1), realSize(50));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tipsBackground.getId());
        // 29.5 is (109 - 50) / 2, which centers the 50-unit divider vertically within the 109-unit
        // button row.
        layoutParams.bottomMargin = realSize(29.5f);
        addView(btnDivider, layoutParams);

        ScrollView tipsScrollView = new ScrollView(context);
        tipsScrollView.setId(FunResUtil.generateViewId());
        // Fixed 355-unit height below the title line; longer content scrolls inside it.
        layoutParams = new RelativeLayout.LayoutParams(contentWidth, realSize(355));
        layoutParams.addRule(RelativeLayout.BELOW, titleDivider.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, tipsBackground.getId());
        addView(tipsScrollView, layoutParams);

        LinearLayout tipsScrollContent = new LinearLayout(context);
        tipsScrollContent.setId(FunResUtil.generateViewId());
        tipsScrollContent.setOrientation(LinearLayout.VERTICAL);
        tipsScrollView.addView(tipsScrollContent, new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tipsTV = new TextView(context);
        tipsTV.setId(FunResUtil.generateViewId());
        tipsTV.setIncludeFontPadding(false);
        tipsTV.setTextColor(Color.rgb(102, 102, 102));
        tipsTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(32));
        tipsTV.setLineSpacing(realSize(10), 1);
        tipsTV.setLinkTextColor(Color.rgb(102, 142, 206));
        // A transparent highlight hides the tap color on links, and LinkMovementMethod is what
        // lets the ClickableSpans below receive taps.
        tipsTV.setHighlightColor(Color.TRANSPARENT);
        tipsTV.setMovementMethod(LinkMovementMethod.getInstance());
        int padding = realSize(50);
        tipsTV.setPadding(padding, padding, padding, 0);

        tipsScrollContent.addView(tipsTV, new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        // One LayoutParams instance is shared by all three check boxes, giving each the same
        // 50-unit left inset and 8-unit top gap.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = realSize(50);
        lp.topMargin = realSize(8);
        FPCheckBox fp_checkBox = createCheckBox(FunResUtil.getString("fp_privacy_policy__ko_check1"));
        FPCheckBox nn_checkBox = createCheckBox(FunResUtil.getString("fp_privacy_policy__ko_check2"));
        FPCheckBox km_checkBox = createCheckBox(FunResUtil.getString("fp_privacy_policy__ko_check3"));

        tipsScrollContent.addView(fp_checkBox,lp);
        tipsScrollContent.addView(nn_checkBox,lp);
        tipsScrollContent.addView(km_checkBox,lp);
        // The boxes are always added but stay GONE outside Korean, so the accept handler can set
        // them in every locale.
        if (!isKo){
            fp_checkBox.setVisibility(View.GONE);
            nn_checkBox.setVisibility(View.GONE);
            km_checkBox.setVisibility(View.GONE);
        }

        String hint;
        // The default of true selects the first-time text until an accept path stores false.
        if (FunSPref.getBool(getContext(), Key_Sp_Is_Privacy_First, true)) {
            hint = FunResUtil.getString("fp_privacy_policy__tips_content");
        }else {
            hint = FunResUtil.getString("fp_privacy_policy__tips_content_update");
        }

        // The text has to split into five pieces: 0, 2 and 4 are grey plain text, 1 links to the
        // privacy policy and 3 to the user agreement. For example "Read #Policy# and #Terms# now"
        // gives "Read ", "Policy", " and ", "Terms", " now". In Korean only "##" separates, so a
        // single "#" stays in the text.
        String[] mark = hint.split("#");
        if (isKo) {
            mark = hint.split("##");
        }
        // If split yields fewer than five pieces (String.split also drops trailing empty ones),
        // the index error is caught here and tipsTV gets none of this text.
        try {
            SpannableStringBuilder span = new SpannableStringBuilder();
            span.append(mark[0]);
            span.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = span.length();
            span.append(mark[1]);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    FPPrivacy.openPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Sets only the link color and does not call super, so the link is drawn
                    // without the default underline.
                    ds.setColor(ds.linkColor);
                }
            }, start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = span.length();
            span.append(mark[2]);
            span.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = span.length();
            span.append(mark[3]);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    FPPrivacy.openUserAgreement();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                }
            }, start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = span.length();
            span.append(mark[4]);
            span.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tipsTV.setText(span);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Disagree hides this view and opens a confirm dialog. Its first listener counts as
        // acceptance: it stores the flag and reports true. Its second listener reports false. Both
        // then close this view.
        leftBtn.setOnClickListener(v -> {
            hideInvisible();
            FPDialogView.show((dialog, which) -> {
                FunSPref.putBool(getContext(), Key_Sp_Is_Privacy_First, false);
                mSelectedCallback.onSelected(true);
                closeCurrentView();
            }, (dialog, which) -> {
                mSelectedCallback.onSelected(false);
                closeCurrentView();
            });
        });

        rightBtn.setOnClickListener(v -> {
            // Disabling the button stops repeated taps from reporting acceptance again before the
            // delayed close runs.
            v.setEnabled(false);
            FunSPref.putBool(getContext(), Key_Sp_Is_Privacy_First, false);
            mSelectedCallback.onSelected(true);
            // The boxes are checked in every locale but only seen in Korean; closing is then
            // posted to the UI thread 100 ms later.
            fp_checkBox.setChecked(true);
            nn_checkBox.setChecked(true);
            km_checkBox.setChecked(true);
            ThreadUtil.runOnUI(this::closeCurrentView, 100L);
        });
    }

    /**
     * Builds a check box from this view's size adapter, with grey text sized like the message
     * text.
     */
    private FPCheckBox createCheckBox(String text) {
        FPCheckBox checkBox = new FPCheckBox(false,getContext(),getSizeAdapter());
        checkBox.setText(text);
        checkBox.setTextColor(Color.rgb(153, 153, 153));
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(32));
        return checkBox;
    }

}
