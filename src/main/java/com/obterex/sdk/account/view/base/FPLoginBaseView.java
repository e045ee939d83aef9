/*
 * Provides an abstract base for login screens: a centered card layout, styled input fields, a
 * sixty-second verification-code countdown, a timed hint popup above an anchor view, and
 * privacy-consent checkboxes that gate guest and third-party login. Consent is held in
 * isAgreePrivacy and copied into the build info's isDefaultPrivacyAgree. Checkbox changes go
 * through updateStatus, which then calls the overridable refreshNextOnClick hook. When isKo is
 * set, drawKoreaPrivacy builds three separate boxes; otherwise drawNormalPrivacy builds one
 * combined box and registers an event listener that unRegisterEvent removes. guestLogin and
 * thirdLogin call OnThirdBarLoginListener only once consent is given, asking through a dialog
 * first if it is not.
 */
package com.obterex.sdk.account.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.milavia.sdk.base.event_dispatch.FunEventHandler;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.notify.EventHandler;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.widget.FPCheckBox;
import com.obterex.sdk.account.view.widget.FPCheckPrivacyDialog;
import com.obterex.sdk.img_loader.ImgLoader;

public abstract class FPLoginBaseView<T extends FunViewGroup<T>> extends FunViewGroup<T> {

    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Cached in the constructor after the design size is set; used for popup, margin and checkbox
     * text sizes.
     */
    public FunSizeAdapter funSizeAdapter;
    /**
     * showGuestPop returns at once unless this is true.
     */
    public boolean isSlogan = false;

    /**
     * Current consent state. updateStatus, checkAll and updateStatusByRichauth write it, and
     * guestLogin and thirdLogin read it before calling the login listener.
     */
    public boolean isAgreePrivacy = false;

    /**
     * Fixed at construction. It decides whether checkAll and updateStatus read the three Korea
     * boxes or the single normal box.
     */
    public boolean isKo = false;
    public OnThirdBarLoginListener mThirdBarLoginListener;

    /**
     * Read at click time by the link spans, so setting them after the privacy views are drawn
     * still works; while null, clicks on the links do nothing.
     */
    private View.OnClickListener mPrivacyAgreementListener;
    private View.OnClickListener mUserAgreementListener;
    /**
     * Null until drawNormalPrivacy runs; the event listener and updateStatus depend on it being
     * set.
     */
    private FPCheckBox normalPrivacy;

    /**
     * These three boxes are null until drawKoreaPrivacy runs; updateStatus treats a missing box as
     * no consent.
     */
    private FPCheckBox koAge14;
    private FPCheckBox koPrivacy;
    private FPCheckBox koUserAgreement;
    /**
     * Built lazily on first show and set back to null on dismiss, so the next show builds a fresh
     * window.
     */
    PopupWindow guestPopupWindow;

    public FPLoginBaseView(Context context) {
        super(context);
        Configuration mConfiguration = context.getResources().getConfiguration();
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.setAxureSize(1332, 750);
        } else {
            super.setAxureSize(750, 1332);
        }
        funSizeAdapter = getSizeAdapter();
        if (FunLanguageUtils.isLTR()){
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Both conditions must hold; otherwise the single combined privacy box is used.
        isKo = ConfigManager.getInstance().isKorea() && FunLanguageUtils.isAPPGlobal();
    }

    public abstract void initView(Context context);

    /**
     * Same layout as the centered base: positive sizes are converted from design units, while
     * layout constants such as MATCH_PARENT pass through unchanged. Each call adds one more card
     * to this view.
     */
    public RelativeLayout createView(int parentWidth, int parentHeight) {
        Context context_relativeLayout = getContext();
        RelativeLayout relativeLayout_2 = new RelativeLayout(context_relativeLayout);
        ViewGroup.LayoutParams layoutParams = new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout_2.setLayoutParams(layoutParams);
        addView(relativeLayout_2);
        Context context_linearLayout = getContext();
        LinearLayout linearLayout_1 = new LinearLayout(context_linearLayout);
        if (parentWidth > 0) {
            parentWidth = getSizeAdapter().realSize(parentWidth);
        }
        if (parentHeight > 0) {
            parentHeight = getSizeAdapter().realSize(parentHeight);
        }
        RelativeLayout.LayoutParams layoutParams2 = new
                RelativeLayout.LayoutParams(parentWidth, parentHeight);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout_1.setLayoutParams(layoutParams2);
        relativeLayout_2.addView(linearLayout_1, layoutParams2);
        GradientDrawable gradientDrawable_parent = new GradientDrawable();
        gradientDrawable_parent.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable_parent.setCornerRadius(FunSizeAdapter.obtain(1332, 750).realSize(30f));
        gradientDrawable_parent.setColor(Color.WHITE);
        gradientDrawable_parent.setStroke(FunSizeAdapter.obtain(1332, 750).realSize(30f), Color.WHITE);
        linearLayout_1.setBackground(gradientDrawable_parent);
        Context context_relativeLayout_child = getContext();
        RelativeLayout relativeLayout_child = new RelativeLayout(context_relativeLayout_child);
        linearLayout_1.addView(relativeLayout_child);
        return relativeLayout_child;
    }

    /**
     * Returns a detached single-line field that the caller must add to a layout. A generated id
     * lets relative layout rules refer to it. The end padding of 50 units is wider than the start
     * padding of 30. The IME flags suppress the fullscreen landscape editor and show a Done
     * action.
     */
    public EditText createInput(Context context, int inputType, String hint) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#FFFFFFFF"));

        Context context_etPhone = context;
        EditText etInput = new EditText(context_etPhone);
        etInput.setId(FunResUtil.generateViewId());
        etInput.setSingleLine();
        etInput.setBackground(gradientDrawable);
        etInput.setHintTextColor(Color.parseColor("#FF999999"));
        etInput.setPaddingRelative(FunSizeAdapter.obtain(1332, 750).realSize(30f), 0,
                FunSizeAdapter.obtain(1332, 750).realSize(50f), 0);
        etInput.setTextColor(Color.parseColor("#FF001111"));
        etInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        etInput.setHint(hint);
        etInput.setInputType(inputType);
        etInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
        etInput.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        return etInput;
    }


    /**
     * Tells the listener (false, null) before starting so the caller can react at once. The timer
     * runs 60,000 ms with a tick every 1,000 ms, and only the listener receives it, at finish. A
     * tick at 59,400 ms shows 59 followed by the seconds unit string, because the division
     * truncates.
     */
    public void startCountDownTimer(OnCountDownLister onCountDownLister, TextView tvVerifyCode) {
        onCountDownLister.setCountDown(false, null);
        CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long l) {
                long second = l / 1000;
                if (tvVerifyCode != null) {
                    refreshCountDownText(second + FunResUtil.getString("fp_account_ui__unit_second"), tvVerifyCode);
                }
            }

            @Override
            public void onFinish() {
                // Passes (true, this) so the caller learns the countdown ended; the send label is
                // restored even when the view is null, since refreshCountDownText checks for that.
                onCountDownLister.setCountDown(true, this);
                refreshCountDownText(FunResUtil.getString("fp_account_ui__send"), tvVerifyCode);
            }
        };
        countDownTimer.start();
    }

    /**
     * Picks the style by content: text equal to the send resource string is shown orange and
     * underlined through Html, and anything else is plain grey. The text must not be null, because
     * equals is called on it.
     */
    public void refreshCountDownText(String text, TextView textView) {
        if (textView != null) {
            if (text.equals(FunResUtil.getString("fp_account_ui__send"))) {
                textView.setTextColor(Color.parseColor("#FFFE6918"));
                textView.setText(Html.fromHtml("<u>" + text + "</u>"));
            } else {
                textView.setText(text);
                textView.setTextColor(Color.parseColor("#FF999999"));
            }
        }
    }

    /**
     * Shows a non-focusable bubble with a small pointer image under it, offset from the anchor.
     * The popup closes itself after five seconds.
     */
    public void showGuestPop(View anchor) {
        if (!isSlogan) {
            return;
        }
        if (guestPopupWindow == null) {
            LinearLayout contentLayout = new LinearLayout(getContext());
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // Message Text
            TextView tvText = new TextView(getContext());
            tvText.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
            tvText.setTextColor(Color.parseColor("#FFF2F2F2"));
            tvText.setText(FunResUtil.getString("fp_account_ui__login_quick"));
            tvText.setGravity(Gravity.CENTER);
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tvText.setPaddingRelative(funSizeAdapter.realSize(10f), funSizeAdapter.realSize(5f),
                    funSizeAdapter.realSize(10f), funSizeAdapter.realSize(5f));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(funSizeAdapter.realSize(8f));
            gradientDrawable.setColor(Color.parseColor("#FF666666"));
            tvText.setBackground(gradientDrawable);
            // Triangle Icon
            ImageView ivTriangle = new ImageView(getContext());
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(funSizeAdapter.realSize(11f),
                    funSizeAdapter.realSize(6f));
            ivParams.setMarginStart(funSizeAdapter.realSize(8f));
            ivTriangle.setLayoutParams(ivParams);
            ImgLoader.load("android_asset://fp_res/fp__tips_down.png").into(ivTriangle);
            contentLayout.addView(tvText);
            contentLayout.addView(ivTriangle);
            guestPopupWindow = new PopupWindow(contentLayout, WRAP_CONTENT, WRAP_CONTENT);
            // Not focusable, so showing it does not pull focus or the keyboard away from input
            // fields.
            guestPopupWindow.setFocusable(false);
            guestPopupWindow.setClippingEnabled(true);
        }
        int xOffset = 0;
        int yOffset = 0;
        // In LTR the bubble starts 8 units left of the anchor's horizontal center. In RTL it is
        // shifted 200 units further, so a 300 px anchor with 8 units equal to 8 px gives 142 in
        // LTR.
        if (FunLanguageUtils.isLTR()) {
            xOffset = anchor.getWidth() / 2 - funSizeAdapter.realSize(8f);
        } else {
            xOffset = anchor.getWidth() / 2 - funSizeAdapter.realSize(200f);
        }
        // 50 + 50 - 8 = 92 units. Passing it negated lifts the popup above the anchor's bottom
        // edge, where showAsDropDown would otherwise place it.
        yOffset = funSizeAdapter.realSize(50f) + funSizeAdapter.realSize(50f) - funSizeAdapter.realSize(8f);
        guestPopupWindow.showAsDropDown(anchor, xOffset, -yOffset);
        // Auto-dismiss runs on the anchor's handler five seconds later. It closes whatever popup
        // the field holds at that moment and clears the field.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (guestPopupWindow != null) {
                    guestPopupWindow.dismiss();
                    guestPopupWindow = null;
                }
            }
        }, 5000);
    }

    /**
     * Clearing the field makes the next showGuestPop rebuild the window.
     */
    public void dismissGuestPop() {
        if (guestPopupWindow != null) {
            guestPopupWindow.dismiss();
            guestPopupWindow = null;
        }
    }

    /**
     * Makes only the first occurrence of highLightText clickable, in blue and without underline.
     * For "Agree to Terms" with "Terms", the span covers 9 to 14. If the phrase is not found, the
     * text stays plain. A failure such as a null phrase is caught and only printed.
     * LinkMovementMethod is needed for span clicks to reach onClick.
     */
    public void setHighLightText(TextView textView, String text, String highLightText, View.OnClickListener highLightlistener) {
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                onClickEvent(highLightlistener, v);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            int index = text.indexOf(highLightText);
            if (index > -1) {
                spannableString.setSpan(clickableSpan, index, index + highLightText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    /**
     * Takes the combined note string and links two phrases inside it: the privacy phrase to
     * mPrivacyAgreementListener and the user phrase to mUserAgreementListener. Each phrase is
     * looked up separately, so a phrase missing from the note just stays unlinked.
     */
    public void setPrivacyText(TextView textView) {
        String privacyText = FunResUtil.getString("fp_account_ui__user_agreement_note");
        String privacyText_1 = FunResUtil.getString("fp_account_ui__privacy_note");
        String privacyText_2 = FunResUtil.getString("fp_account_ui__privacy_user_note");
        SpannableString spannableString = new SpannableString(privacyText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                onClickEvent(mPrivacyAgreementListener, v);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            int index = privacyText.indexOf(privacyText_1);
            if (index > -1) {
                spannableString.setSpan(clickableSpan, index, index + privacyText_1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClickEvent(mUserAgreementListener, widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            int index2 = privacyText.indexOf(privacyText_2);
            if (index2 > -1) {
                spannableString.setSpan(clickableSpan2, index2, index2 + privacyText_2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    /**
     * Grey label, 24 design units converted to pixels. The generated id lets relative rules such
     * as BELOW refer to the box.
     */
    private FPCheckBox createCheckBox(String text) {
        FPCheckBox cbPolicy = new FPCheckBox(false, getContext(), getSizeAdapter());
        cbPolicy.setText(text);
        cbPolicy.setTextColor(Color.parseColor("#FF999999"));
        cbPolicy.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSizeF(24f));
        cbPolicy.setId(FunResUtil.generateViewId());
        return cbPolicy;
    }

    /**
     * Lays out three boxes in one RelativeLayout: the first at the top start, the privacy box
     * aligned to the parent end, and the user box below the first with a 10-unit gap. Every box
     * change re-runs updateStatus. The caller must add the returned layout.
     */
    protected RelativeLayout drawKoreaPrivacy() {
        RelativeLayout relativeLayout_child = new RelativeLayout(getContext());
        koAge14 = createCheckBox(FunResUtil.getString("fp_account_ui__user_agreement_all"));
        RelativeLayout.LayoutParams rlpAgree = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        relativeLayout_child.addView(koAge14, rlpAgree);
        koAge14.setOnChangeListener(new FPCheckBox.OnChangeListener() {
            @Override
            public void onChange(Boolean enable) {
                updateStatus();
            }
        });
        // 隐私
        koPrivacy = createCheckBox(FunResUtil.getString("fp_account_ui__user_agreement_privacy"));
        RelativeLayout.LayoutParams rlpPrivacy = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        rlpPrivacy.addRule(RelativeLayout.ALIGN_PARENT_END);
        setHighLightText(koPrivacy.getTextView(), FunResUtil.getString("fp_account_ui__user_agreement_privacy"), FunResUtil.getString("fp_account_ui__user_agreement_privacy_key"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPrivacyAgreementListener) {
                    mPrivacyAgreementListener.onClick(v);
                }
            }
        });
        relativeLayout_child.addView(koPrivacy, rlpPrivacy);
        koPrivacy.setOnChangeListener(new FPCheckBox.OnChangeListener() {
            @Override
            public void onChange(Boolean enable) {
                updateStatus();
            }
        });
        // 用户协议
        koUserAgreement = createCheckBox(FunResUtil.getString("fp_account_ui__user_agreement_user"));
        RelativeLayout.LayoutParams rlpUser = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        setHighLightText(koUserAgreement.getTextView(), FunResUtil.getString("fp_account_ui__user_agreement_user"), FunResUtil.getString("fp_account_ui__user_agreement_user_key"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mUserAgreementListener) {
                    mUserAgreementListener.onClick(v);
                }
            }
        });
        // Relies on the id that createCheckBox generated for koAge14.
        rlpUser.addRule(RelativeLayout.BELOW, koAge14.getId());
        rlpUser.topMargin = funSizeAdapter.realSize(10f);
        koUserAgreement.setBottom(koAge14.getId());
        relativeLayout_child.addView(koUserAgreement, rlpUser);
        koUserAgreement.setOnChangeListener(new FPCheckBox.OnChangeListener() {
            @Override
            public void onChange(Boolean enable) {
                updateStatus();
            }
        });
        return relativeLayout_child;
    }

    /**
     * Removes the listener that drawNormalPrivacy registers; call it when the view is torn down.
     */
    protected void unRegisterEvent() {
        EventHandler.unregister(mFunEventListener);
    }

    /**
     * Reacts only to the tag posted by updateStatusByRichauth and copies the stored consent into
     * the single box. normalPrivacy is set before this listener is registered, so it is not null
     * here.
     */
    private FunEventHandler.FunEventListener mFunEventListener = event -> {
        if (event.tag().equals("EVENT_CHECKBOX_STATUS_CHANGE")) {
            normalPrivacy.setChecked(ConfigManager.getInstance().getBuildInfo().isDefaultPrivacyAgree);
        }
    };

    /**
     * Starts the box with empty text because setPrivacyText fills its label with linked spans. The
     * event listener is registered only after normalPrivacy is assigned.
     */
    protected RelativeLayout drawNormalPrivacy() {
        RelativeLayout relativeLayout_child = new RelativeLayout(getContext());
        normalPrivacy = createCheckBox("");
        setPrivacyText(normalPrivacy.getTextView());
        relativeLayout_child.addView(normalPrivacy);
        normalPrivacy.setOnChangeListener(new FPCheckBox.OnChangeListener() {
            @Override
            public void onChange(Boolean enable) {
                updateStatus();
            }
        });
        EventHandler.register(mFunEventListener);
        return relativeLayout_child;
    }

    /**
     * Store the link handlers used by the privacy texts; they can be set before or after the texts
     * are drawn.
     */
    public void setPrivacyAgreementListener(View.OnClickListener listener) {
        mPrivacyAgreementListener = listener;
    }

    public void setOnUserAgreementListener(View.OnClickListener listener) {
        mUserAgreementListener = listener;
    }

    public void setOnThirdBarLoginListener(OnThirdBarLoginListener listener) {
        mThirdBarLoginListener = listener;
    }

    /**
     * Receives either the guest type from guestLogin or the type passed to thirdLogin.
     */
    public interface OnThirdBarLoginListener {
        void onLogin(ConstantInternal.LoginType type);
    }

    public void onClickEvent(View.OnClickListener sListener, View view) {
        if (sListener != null) {
            sListener.onClick(view);
        }
    }

    /**
     * Ticks every box of the active set that exists, then sets consent to true whether or not any
     * box exists, and stores it in the build info.
     */
    public void checkAll() {
        if (isKo) {
            if (koAge14 != null) {
                koAge14.setChecked(true);
            }
            if (koPrivacy != null) {
                koPrivacy.setChecked(true);
            }
            if (koUserAgreement != null) {
                koUserAgreement.setChecked(true);
            }
        } else {
            if (normalPrivacy != null) {
                normalPrivacy.setChecked(true);
            }
        }
        isAgreePrivacy = true;
        ConfigManager.getInstance().getBuildInfo().isDefaultPrivacyAgree = isAgreePrivacy;
    }

    /**
     * Sets consent from an outside selection and posts the status event so the single box
     * re-syncs. It does not touch the Korea boxes and does not call refreshNextOnClick.
     */
    public void updateStatusByRichauth(boolean isSelected) {
        isAgreePrivacy = isSelected;
        ConfigManager.getInstance().getBuildInfo().isDefaultPrivacyAgree = isAgreePrivacy;
        EventHandler.buildEvent().setTag("EVENT_CHECKBOX_STATUS_CHANGE").post();
    }

    /**
     * In the Korea set all three boxes must be checked, so two of three gives false. If any box is
     * missing, consent becomes false without updating the build info or calling the hook.
     */
    public void updateStatus() {
        if (isKo) {
            if (koAge14 != null && koPrivacy != null && koUserAgreement != null) {
                isAgreePrivacy = koAge14.getChecked() && koPrivacy.getChecked() && koUserAgreement.getChecked();
                ConfigManager.getInstance().getBuildInfo().isDefaultPrivacyAgree = isAgreePrivacy;
                refreshNextOnClick();
            } else {
                isAgreePrivacy = false;
            }
        } else {
            if (normalPrivacy != null) {
                isAgreePrivacy = normalPrivacy.getChecked();
                ConfigManager.getInstance().getBuildInfo().isDefaultPrivacyAgree = isAgreePrivacy;
                refreshNextOnClick();
            } else {
                isAgreePrivacy = false;
            }
        }
    }

    /**
     * Empty hook; subclasses override it to react after updateStatus stores a new consent value.
     */
    public void refreshNextOnClick() {

    }

    /**
     * On confirm, checkAll runs before the caller's onConfirm, so a retried login sees consent. On
     * cancel, the caller's onCancel runs and then a toast is shown.
     */
    protected void showCheckDialog(FPCheckPrivacyDialog.onClickListener onClickListener) {
        FPCheckPrivacyDialog.showView(new FPCheckPrivacyDialog.onClickListener() {
            @Override
            public void onConfirm() {
                checkAll();
                onClickListener.onConfirm();
            }

            @Override
            public void onCancel() {
                onClickListener.onCancel();
                FPToast.show(FunResUtil.getString("fp_account_ui__non_agreement_toast"), false);
            }
        });
    }

    /**
     * When consent is missing, confirming the dialog calls this method again. That second call
     * passes because checkAll has just set isAgreePrivacy, so it goes straight to the listener.
     */
    protected void guestLogin(Context context) {
        if (isAgreePrivacy) {
            if (mThirdBarLoginListener != null) {
                mThirdBarLoginListener.onLogin(ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST);
            }
        } else {
            showCheckDialog(new FPCheckPrivacyDialog.onClickListener() {
                @Override
                public void onConfirm() {
                    guestLogin(context);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Follows the same pattern as guestLogin, passing the requested type through after the dialog
     * is confirmed.
     */
    protected void thirdLogin(ConstantInternal.LoginType type) {
        if (isAgreePrivacy) {
            if (mThirdBarLoginListener != null) {
                mThirdBarLoginListener.onLogin(type);
            }
        } else {
            showCheckDialog(new FPCheckPrivacyDialog.onClickListener() {
                @Override
                public void onConfirm() {
                    thirdLogin(type);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Receives (false, null) when a countdown starts and (true, timer) when it finishes.
     */
    public interface OnCountDownLister {
        void setCountDown(boolean isFinish, CountDownTimer countDownTimer);
    }
}
