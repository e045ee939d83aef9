/*
 * Builds, entirely in code, a centered white card over a translucent backdrop where the user types
 * an email and a six-digit code to bind, switch or authenticate an email address. The constructors
 * store the page type and call init, which builds the view tree and wires the click handlers. All
 * network work goes to the OnBindEmailListener set through setBindEmailView, via onGetCode and
 * onNext. After a code request the host calls startCountDownTimer, which shows a 60-second
 * countdown on the send-code text and removes its click handler until stopCountDown puts one back.
 * Detaching from the window cancels a running timer.
 */
package com.obterex.sdk.account.view.user_center;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunTvUtil;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.utils.FPClickUtils;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.base.FPCenterBaseView;
import com.obterex.sdk.account.view.widget.ButtonView;
import com.obterex.sdk.account.view.widget.OnToolbarExListener;
import com.obterex.sdk.account.view.widget.ShadowViewCard3;
import com.obterex.sdk.account.view.widget.ToolbarView;

public class BindEmailView extends FPCenterBaseView<BindEmailView> {
    /**
     * The four page modes stored in mPageType. They choose the title, hint, button label and how
     * the email field is filled, and they are passed back in onGetCode and onNext so the host
     * knows which step it is handling.
     */
    public final static int TYPE_BIND_ACTION = 1;
    public final static int TYPE_CHANGE_BIND_ACTION = 2;
    public final static int TYPE_NEW_BIND_ACTION = 3;
    public final static int TYPE_CHECK_BIND_ACTION = 4;

    /**
     * Comes from the base class. Every dimension in this view goes through it rather than being
     * used raw, from the 640 by 473 card down to the 1-unit divider.
     */
    FunSizeAdapter funSizeAdapter;

    /**
     * Set once in the constructors; nothing in this class changes it afterwards.
     */
    int mPageType;

    /**
     * Non-null only after startCountDownTimer. onDetachedFromWindow uses the null check to decide
     * whether there is a timer to cancel.
     */
    private CountDownTimer countDownTimer;

    /**
     * Kept as fields because the countdown and button-animation methods update these views long
     * after init returns.
     */
    private TextView sendCodeTxt;
    private ButtonView nextBtn;

    /**
     * Read by emailValid in both send-code handlers, including the one stopCountDown installs
     * later.
     */
    private EditText emailEdit;

    private OnBindEmailListener mOnBindEmailListener;

    public BindEmailView(Context context, String groupId,  int actionType) {
        super(context);
        // These two steps must run before init, because init calls funSizeAdapter.realSize for
        // every size; a null adapter there would throw.
        setGroupAndViewId("fp-user-center", groupId);
        funSizeAdapter = getSizeAdapter();
        mPageType = actionType;
        // Init
        init("");
    }

    /**
     * With a non-empty email, init shows that address locked in the field, and the first send-code
     * handler then skips the format check.
     */
    public BindEmailView(Context context, String groupId, int actionType, String email) {
        super(context);
        setGroupAndViewId("fp-user-center", groupId);
        funSizeAdapter = getSizeAdapter();
        mPageType = actionType;
        // Init
        init(email);
    }

    @Override
    public void initView(Context context) {

    }

    /**
     * Children are stacked with BELOW and END_OF rules that point at the previous view's id. Each
     * view gets generateViewId before a later rule reads it with getId; a missing id would break
     * the chain of rules.
     */
    private void init(String email) {

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The alpha byte 0x40 gives a roughly quarter-opaque black behind the centered card.
        this.setBackgroundColor(Color.parseColor("#40000000"));

        // parentLayout
        RelativeLayout parentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(640), funSizeAdapter.realSize(473));
        parentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(parentLayout, parentLayoutParams);

        // Fetched unconditionally, but emailBindInfo is only read in the change-bind branch, where
        // its displayName fills the email field.
        FPUser fpUser = AccountManager.getInstance().getFpUser();
        FPUser.BindInfo emailBindInfo = fpUser.getBindInfo(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(funSizeAdapter.realSize(30));
        backgroundDrawable.setColor(Color.parseColor("#FFFFFFFF"));
        parentLayout.setBackground(backgroundDrawable);

        String title;
        // Any type other than 1 or 4, including 2 and 3, falls through to the switch-bind title.
        if (mPageType == TYPE_BIND_ACTION) {
            title = FunResUtil.getString("fp_account_ui__bind_email");
        } else if (mPageType == TYPE_CHECK_BIND_ACTION) {
            title = FunResUtil.getString("fp_account_ui__user_center_authenticate_email");
        } else {
            title = FunResUtil.getString("fp_account_ui__switch_bind_email");
        }

        // toolbar
        ToolbarView toolbarView = new ToolbarView(getContext(), title, funSizeAdapter, false);
        toolbarView.setId(FunResUtil.generateViewId());
        toolbarView.setOnClosedListener(view -> {
            if (mOnBindEmailListener != null) {
                mOnBindEmailListener.onToolbarClosed();
            }
        });
        parentLayout.addView(toolbarView);

        TextView hitTxt = new TextView(getContext());
        hitTxt.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams hitTxtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hitTxtParams.addRule(RelativeLayout.BELOW, toolbarView.getId());
        hitTxtParams.setMarginStart(funSizeAdapter.realSize(40));
        // Stays empty for the bind and check types. The TextView still exists, so the email card
        // keeps its BELOW anchor and sits just under the toolbar.
        String hintMsg = "";
        if (mPageType == TYPE_NEW_BIND_ACTION) {
            hintMsg = FunResUtil.getString("fp_account_ui__bind_email_new_confirm");
        } else if (mPageType == TYPE_CHANGE_BIND_ACTION) {
            hintMsg = FunResUtil.getString("fp_account_ui__bind_email_confirm");
        }
        hitTxt.setText(hintMsg);
        hitTxt.setTextColor(Color.parseColor("#FF999999"));
        hitTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(24));
        parentLayout.addView(hitTxt, hitTxtParams);

        // email
        ShadowViewCard3 emailInputView = new ShadowViewCard3(getContext());
        emailInputView.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams emailInputViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        emailInputViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        emailInputViewParams.addRule(RelativeLayout.BELOW, hitTxt.getId());
        emailInputViewParams.setMarginStart(funSizeAdapter.realSize(40));
        emailInputViewParams.setMarginEnd(funSizeAdapter.realSize(40));
        emailInputViewParams.topMargin = funSizeAdapter.realSize(15);
        parentLayout.addView(emailInputView, emailInputViewParams);

        emailEdit = new EditText(getContext());
        emailEdit.setBackground(null);
        emailEdit.setSingleLine(true);
        emailEdit.setMaxLines(1);
        emailEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(30));
        emailEdit.setHint(FunResUtil.getString("fp_account_ui__please_input_email"));
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
        emailEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        emailEdit.setTextColor(Color.parseColor("#FF001111"));
        emailEdit.setHintTextColor(Color.parseColor("#FF999999"));
        // set email
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            emailEdit.setFocusableInTouchMode(false);
            emailEdit.setEnabled(false);
            emailEdit.setFocusable(false);
        }
        RelativeLayout.LayoutParams emailEdiLPs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        emailEdiLPs.setMargins(funSizeAdapter.realSize(20), 0, funSizeAdapter.realSize(20), 0);
        emailInputView.addView(emailEdit, emailEdiLPs);

        // number with button
        ShadowViewCard3 numberBtnInputView = new ShadowViewCard3(getContext());
        numberBtnInputView.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams numberBtnInputViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        numberBtnInputViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        numberBtnInputViewParams.addRule(RelativeLayout.BELOW, emailInputView.getId());
        numberBtnInputViewParams.topMargin = funSizeAdapter.realSize(20);
        numberBtnInputViewParams.setMarginStart(funSizeAdapter.realSize(40));
        numberBtnInputViewParams.setMarginEnd(funSizeAdapter.realSize(40));
        parentLayout.addView(numberBtnInputView, numberBtnInputViewParams);

        // Local rather than a field; it stays reachable only through the afterTextChanged watcher
        // and the nextBtn click lambda that capture it.
        EditText emailCodeEdit = new EditText(getContext());
        emailCodeEdit.setId(FunResUtil.generateViewId());
        emailCodeEdit.setBackground(null);
        emailCodeEdit.setSingleLine(true);
        emailCodeEdit.setMaxLines(1);
        emailCodeEdit.setPadding(funSizeAdapter.realSize(20), 0, funSizeAdapter.realSize(20), 0);
        emailCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(30));
        emailCodeEdit.setHint(FunResUtil.getString("fp_account_ui__input_verify_code"));
        emailCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        emailCodeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
        // Caps input at six characters, which matches the length check in afterTextChanged below.
        emailCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        emailCodeEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        emailCodeEdit.setTextColor(Color.parseColor("#FF001111"));
        emailCodeEdit.setHintTextColor(Color.parseColor("#FF999999"));
        // Fixed width of 330 so the divider and the send-code text can be placed END_OF it within
        // the same card.
        numberBtnInputView.addView(emailCodeEdit, new RelativeLayout.LayoutParams(funSizeAdapter.realSize(330), RelativeLayout.LayoutParams.MATCH_PARENT));

        View number_btn_interval_line = new View(getContext());
        number_btn_interval_line.setId(FunResUtil.generateViewId());
        number_btn_interval_line.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        RelativeLayout.LayoutParams numberLineParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(1), RelativeLayout.LayoutParams.MATCH_PARENT);
        numberLineParams.addRule(RelativeLayout.END_OF, emailCodeEdit.getId());
        numberLineParams.setMargins(funSizeAdapter.realSize(20), funSizeAdapter.realSize(25), funSizeAdapter.realSize(20), funSizeAdapter.realSize(25));
        numberBtnInputView.addView(number_btn_interval_line, numberLineParams);

        sendCodeTxt = new TextView(getContext());
        sendCodeTxt.setId(FunResUtil.generateViewId());
        sendCodeTxt.setTextColor(Color.parseColor("#FFFE6917"));
        sendCodeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSizeF(30));
        sendCodeTxt.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams btnTxtViewParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(160), funSizeAdapter.realSize(80));
        btnTxtViewParams.addRule(RelativeLayout.END_OF, number_btn_interval_line.getId());
        btnTxtViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        numberBtnInputView.addView(sendCodeTxt, btnTxtViewParams);
        // The text is fitted to the fixed 160 by 80 box. refreshCountDownText and stopCountDown
        // reread these layout params so later labels fit the same box.
        FunTvUtil.autoFitMoreLine(sendCodeTxt, FunResUtil.getString("fp_account_ui__get_code"), btnTxtViewParams.width, btnTxtViewParams.height);

        nextBtn = new ButtonView(getContext(), FunResUtil.getString("fp_account_ui__confirm_bind"), funSizeAdapter);
        nextBtn.setId(FunResUtil.generateViewId());
        nextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSizeF(32));
        nextBtn.setTextColor(Color.parseColor("#FFFFAD80"));
        RelativeLayout.LayoutParams nextBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        nextBtnParams.addRule(RelativeLayout.BELOW, numberBtnInputView.getId());
        nextBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nextBtnParams.setMarginStart(funSizeAdapter.realSize(40));
        nextBtnParams.setMarginEnd(funSizeAdapter.realSize(40));
        nextBtnParams.topMargin = funSizeAdapter.realSize(40);
        parentLayout.addView(nextBtn, nextBtnParams);

        // In change-bind mode the field is overwritten with the currently bound address, greyed
        // and disabled, so onGetCode and onNext receive that existing address.
        if (mPageType == TYPE_BIND_ACTION) {
            nextBtn.setText(FunResUtil.getString("fp_account_ui__confirm_bind"));
        } else if (mPageType == TYPE_CHANGE_BIND_ACTION) {
            emailEdit.setText(emailBindInfo.displayName);
            emailEdit.setTextColor(Color.parseColor("#FF999999"));
            emailEdit.setEnabled(false);
            nextBtn.setText(FunResUtil.getString("fp_account_ui__next_step"));
        } else {
            nextBtn.setText(FunResUtil.getString("fp_account_ui__confirm"));
        }

        // Only afterTextChanged does anything; the other two methods are required by TextWatcher.
        emailCodeEdit.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the colour reacts to length: "12345" keeps #FFFFAD80, and "123456" turns
                // white. Clicking is not blocked for shorter codes.
                nextBtn.setTextColor(Color.parseColor(s.length() == 6 ? "#FFFFFFFF" : "#FFFFAD80"));
            }
        });

        // Passes the raw email and code text without checking either; any validation is left to
        // the listener.
        nextBtn.setOnButtonClickListener(view -> {
            if (null != mOnBindEmailListener) {
                mOnBindEmailListener.onNext(mPageType, emailEdit.getText().toString(), emailCodeEdit.getText().toString());
            }
        });

        sendCodeTxt.setOnClickListener(v -> {
            // A fast repeat tap makes no request and stops nextBtn's animation.
            if (FPClickUtils.isFastClick()) {
                nextBtn.stop();
                return;
            }

            // the bound email (change) or a prefilled email skips format validation
            if ((mPageType == TYPE_CHANGE_BIND_ACTION || emailValid(emailEdit)) || !TextUtils.isEmpty(email)) {
                if (null != mOnBindEmailListener) {
                    mOnBindEmailListener.onGetCode(mPageType, emailEdit.getText().toString());
                }
            } else {
                FPToast.show(FunResUtil.getString("fp_account_ui__email_format_error_toast"), false);
            }

        });
    }

    /**
     * Called on every countdown tick; it refits the new label to the send-code box.
     */
    public void refreshCountDownText(String text) {
        if (null != sendCodeTxt) {
            FunTvUtil.autoFitMoreLine(sendCodeTxt, text, sendCodeTxt.getLayoutParams().width, sendCodeTxt.getLayoutParams().height);
        }
    }

    /**
     * Restores the "get code" label and puts a click handler back. Unlike the handler set in init,
     * this one checks only the page type and the email pattern.
     */
    public void stopCountDown() {
        if (null != sendCodeTxt) {
            FunTvUtil.autoFitMoreLine(sendCodeTxt, FunResUtil.getString("fp_account_ui__get_code"), sendCodeTxt.getLayoutParams().width, sendCodeTxt.getLayoutParams().height);
            sendCodeTxt.setOnClickListener(view -> {
                if ((mPageType == TYPE_CHANGE_BIND_ACTION || emailValid(emailEdit))) {
                    if (null != mOnBindEmailListener) {
                        mOnBindEmailListener.onGetCode(mPageType, emailEdit.getText().toString());
                    }
                } else {
                    FPToast.show(FunResUtil.getString("fp_account_ui__email_format_error_toast"), false);
                }
            });
        }
    }

    /**
     * Lets the host stop nextBtn's animation, for example after an onNext request finishes.
     */
    public void stopButtonAnimation() {
        if (null != nextBtn) {
            nextBtn.stop();
        }
    }

    /**
     * Removing the handler makes taps on the countdown text do nothing until stopCountDown
     * installs a new one.
     */
    public void startCountDown() {
        if (null != sendCodeTxt) {
            sendCodeTxt.setOnClickListener(null);
        }
    }

    public void startCountDownTimer() {
        // Runs 60 000 ms in total with a tick every 1 000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder: 59 400 ms left gives 59, so the label
                // reads "59" followed by the unit string.
                long time = millisUntilFinished / 1000;
                if (null != sendCodeTxt) {
                    refreshCountDownText(time + FunResUtil.getString("fp_account_ui__unit_second"));
                }
            }

            @Override
            public void onFinish() {
                // stopCountDown first reinstalls the click handler and sets the "get code" label;
                // the next line then replaces that label, so the send string is what stays
                // visible.
                countDownTimer.cancel();
                stopCountDown();
                refreshCountDownText(FunResUtil.getString("fp_account_ui__send"));
            }
        }.start();
        // Runs right after start() on the same thread, so the click handler is already removed
        // before the first tick can be handled.
        startCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a started timer is cancelled. Calling stopCountDown also restores a clickable
        // send-code text in case the view is attached again.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
            stopCountDown();
        }
    }

    private boolean emailValid(EditText input) {
        if (input.getText().toString().isEmpty()) {
            return false;
        }
        String emailReg = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return input.getText().toString().matches(emailReg);
    }

    /**
     * onToolbarClosed, called from the toolbar close handler in init, comes from the extended
     * OnToolbarExListener.
     */
    public interface OnBindEmailListener extends OnToolbarExListener {
        void onGetCode(int type, String email);

        void onNext(int type, String email, String code);
    }

    /**
     * Until this is called, the next button and the valid-email branch of send-code do nothing;
     * only the format-error toast can still appear.
     */
    public void setBindEmailView(OnBindEmailListener onBindEmailListener) {
        this.mOnBindEmailListener = onBindEmailListener;
    }


}
