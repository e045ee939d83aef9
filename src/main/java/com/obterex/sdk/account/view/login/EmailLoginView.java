/*
 * Builds an email-and-verification-code login panel in code and reports the user's actions to a
 * host through OnEmailLoginListener: sending a code, logging in, tapping the account tip link and
 * closing the toolbar. The constructor stores pageType and then calls init(), which lays out the
 * views and wires the send, login, text-watch and IME handlers. sendCode() and login() both read
 * the inherited isAgreePrivacy flag and open a privacy dialog whose confirm button retries the
 * same method. sendCode() is also blocked while isCountDownFinish is false, and that flag changes
 * only through startCountDownTimer(). Until setOnEmailLoginListener() is called, send and login
 * taps reach no host.
 */
package com.obterex.sdk.account.view.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.account.FPAccountAreaEnum;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.impl.SMCaptchaManager;
import com.obterex.sdk.account.utils.FPClickUtils;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.base.FPLoginBaseView;
import com.obterex.sdk.account.view.widget.ButtonView;
import com.obterex.sdk.account.view.widget.FPCheckPrivacyDialog;
import com.obterex.sdk.account.view.widget.OnToolbarListener;
import com.obterex.sdk.account.view.widget.ShadowViewCard3;
import com.obterex.sdk.account.view.widget.ToolbarViewNew;
import com.obterex.sdk.img_loader.ImgLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The host drives the flow from outside: after onSendCode it can call startCountDownTimer(),
 * showSmCaptchaView() or stopButtonAnimation() on this view.
 */
public class EmailLoginView extends FPLoginBaseView<EmailLoginView> {
    private EditText etEmail, etVerifyCode;
    private ButtonView nextView;
    private TextView tvVerifyCode;
    private ImageView ivValid;
    private ImageView imgChecked;
    private OnEmailLoginListener onEmailLoginListener;
    /**
     * Set only when init() adds the guest icon; a non-null value schedules the guest popup.
     */
    View guestView = null;
    /**
     * Stays "0" when no account user exists; it is passed to the analytics call in sendCode().
     */
    private String fpUid = "0";
    /**
     * True lets sendCode() proceed; the countdown callback in startCountDownTimer() writes false
     * while running and true when done.
     */
    private boolean isCountDownFinish = true;
    /**
     * Read inside init() to choose the title for this page type.
     */
    private final int pageType;

    /**
     * pageType is assigned before init() because init() reads it; reversing the two lines would
     * make init() see the default 0.
     */
    public EmailLoginView(Context context, List<ConstantInternal.LoginType> types, int pageType, String landType) {
        super(context);
        setGroupAndViewId("fp-user-center", landType);
        this.pageType = pageType;
        init(context, types);
        FunLog.e("EmailLoginView +++++++++++");
    }

    /**
     * The layout needs the login type list and pageType, which this method does not receive, so
     * the constructor builds it through init().
     */
    @Override
    public void initView(Context context) {
        //init in init()
    }

    /**
     * Views are chained top to bottom with BELOW rules: toolbar, title, email card, code card,
     * button, OR bar, third-party row, privacy block. Each anchor gets a generated id before any
     * rule refers to it.
     */
    public void init(Context context, List<ConstantInternal.LoginType> types) {
        RelativeLayout root = createView(640, 649);
        if (AccountManager.getInstance().getFpUser() != null) {
            fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
        }
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ToolbarViewNew toolbarView = new ToolbarViewNew(context, funSizeAdapter, false);
        toolbarView.setId(FunResUtil.generateViewId());
        // The guest popup is dismissed before the host is told, so it does not stay on screen
        // after the panel closes.
        toolbarView.setOnClosedListener(v -> {
            dismissGuestPop();
            if (onEmailLoginListener != null) onEmailLoginListener.onToolbarClosed();
        });
        root.addView(toolbarView);

        RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayout.addRule(RelativeLayout.BELOW, toolbarView.getId());
        titleLayout.setMargins(funSizeAdapter.realSize(60), 0, funSizeAdapter.realSize(60), 0);
        TextView title = new TextView(getContext());
        title.setId(FunResUtil.generateViewId());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSizeF(24));
        title.setTextColor(Color.parseColor("#FF999999"));
        root.addView(title, titleLayout);
        // The title reads account name plus tips text, and only the account-name part becomes a
        // link; the CN build area picks a different account-name string.
        String fp_account = "";
        if (ConfigManager.getInstance().getBuildInfo().gameArea == FPAccountAreaEnum.CN) {
            fp_account = FunResUtil.getString("fp_account_ui__obterex_account_cn");
        } else {
            fp_account = FunResUtil.getString("fp_account_ui__obterex_account");
        }
        String kgAccount = fp_account + FunResUtil.getString("fp_account_ui__login_kg_tips");
        SpannableString spannableString = new SpannableString(kgAccount);
        // Clicks go to onClickTips(). updateDrawState sets only the underline and skips the super
        // call, so the link keeps the grey title color.
        ClickableSpan tips = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onEmailLoginListener != null) {
                    onEmailLoginListener.onClickTips();
                } else {
                    FunLog.w("onEmailLoginListener is null");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        try {
            // kgAccount begins with fp_account, so start is 0; for an account name of 5 characters
            // the span covers 0 to 5. The start >= 0 check skips the span if the text is not
            // found.
            int start = kgAccount.indexOf(fp_account);
            if (start >= 0)
                spannableString.setSpan(tips, start, start + fp_account.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setText(spannableString);
        // In FPXSDK builds, pageType 6 replaces the linked text with plain guest tips, and any
        // other pageType hides the title.
        if (ConfigManager.getInstance().getBuildInfo().isFromFPXSDK) {
            if (pageType == 6)
                title.setText(FunResUtil.getString("fp_account_ui__login_guest_tips"));
            else
                title.setVisibility(GONE);
        }

        ShadowViewCard3 emailShadow = new ShadowViewCard3(context);
        emailShadow.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams emailShadowLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        emailShadowLayout.addRule(RelativeLayout.BELOW, title.getId());
        emailShadowLayout.setMargins(funSizeAdapter.realSize(60), funSizeAdapter.realSize(20), funSizeAdapter.realSize(60), 0);
        // Email field; the IME send key is handled by the editor-action listener set at the end of
        // init(), which calls sendCode().
        etEmail = createInput(context, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, FunResUtil.getString("fp_account_ui__hint_login_email"));
        etEmail.setId(FunResUtil.generateViewId());
        etEmail.setSingleLine(true);
        etEmail.setImeOptions(EditorInfo.IME_ACTION_SEND);
        RelativeLayout.LayoutParams emailLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        root.addView(emailShadow, emailShadowLayout);
        emailShadow.addView(etEmail, emailLayout);
        // Check icon at the end of the email card, hidden until afterTextChanged finds a valid
        // address.
        ivValid = new ImageView(context);
        RelativeLayout.LayoutParams ivEmailLayout = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(44), funSizeAdapter.realSize(44));
        ivEmailLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
        ivEmailLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        ivEmailLayout.setMarginEnd(funSizeAdapter.realSize(28));
        emailShadow.addView(ivValid, ivEmailLayout);
        ImgLoader.load("android_asset://fp_res/fp__valid.png")
                .into(ivValid);
        ivValid.setVisibility(View.GONE);

        ShadowViewCard3 verifyCodeShadow = new ShadowViewCard3(context);
        verifyCodeShadow.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams verifyCodeShadowLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        verifyCodeShadowLayout.addRule(RelativeLayout.BELOW, emailShadow.getId());
        verifyCodeShadowLayout.setMargins(funSizeAdapter.realSize(60), funSizeAdapter.realSize(20), funSizeAdapter.realSize(60), 0);

        LinearLayout verifyCodeLayout = new LinearLayout(context);
        verifyCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        verifyCodeLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        verifyCodeLayout.setId(FunResUtil.generateViewId());
        verifyCodeShadow.addView(verifyCodeLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Numeric code field; its IME done key triggers login(), which accepts exactly 6
        // characters.
        etVerifyCode = createInput(context, InputType.TYPE_CLASS_NUMBER, FunResUtil.getString("fp_account_ui__input_verify_code"));
        etVerifyCode.setId(FunResUtil.generateViewId());
        etVerifyCode.setSingleLine(true);
        etVerifyCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        RelativeLayout.LayoutParams verifyCodeInputLayout = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(320), funSizeAdapter.realSize(80));

        View verifyLayoutSplit = new View(context);
        verifyLayoutSplit.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        RelativeLayout.LayoutParams splitView = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(1), funSizeAdapter.realSize(50));

        tvVerifyCode = new TextView(context);
        RelativeLayout.LayoutParams verifyCodeTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tvVerifyCode.setId(FunResUtil.generateViewId());
        tvVerifyCode.setText(FunResUtil.getString("fp_account_ui__send"));
        tvVerifyCode.setTextColor(Color.parseColor("#FFFE6917"));
        tvVerifyCode.setGravity(Gravity.CENTER);
        tvVerifyCode.setLeft(funSizeAdapter.realSize(20));
        // Tapping the send label and pressing the IME send key on the email field both go through
        // sendCode() and its checks.
        tvVerifyCode.setOnClickListener(v -> sendCode());
        root.addView(verifyCodeShadow, verifyCodeShadowLayout);
        verifyCodeLayout.addView(etVerifyCode, verifyCodeInputLayout);
        verifyCodeLayout.addView(verifyLayoutSplit, splitView);
        verifyCodeLayout.addView(tvVerifyCode, verifyCodeTextLayout);

        // Starts with the dim text color; refreshNextOnClick() turns it white once privacy is
        // agreed and the email is valid. A tap always calls login(), which repeats those checks
        // itself.
        nextView = new ButtonView(context, FunResUtil.getString("fp_account_ui__enter_game"), funSizeAdapter);
        nextView.setId(FunResUtil.generateViewId());
        nextView.setTextColor(Color.parseColor("#FFFFAD80"));
        RelativeLayout.LayoutParams nextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        nextLayout.addRule(RelativeLayout.BELOW, verifyCodeShadow.getId());
        nextLayout.setMargins(funSizeAdapter.realSize(60), funSizeAdapter.realSize(40), funSizeAdapter.realSize(60), 0);
        root.addView(nextView, nextLayout);
        nextView.setOnButtonClickListener(v -> login());

        // Every edit rechecks the address, toggles the check icon and restyles the button.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ivValid.setVisibility(emailValid() ? VISIBLE : GONE);
                refreshNextOnClick();
            }
        });
        // Returning false lets the EditText handle the touch normally after the popup is
        // dismissed.
        etEmail.setOnTouchListener((v, event) -> {
            dismissGuestPop();
            return false;
        });
        // OR divider: the two lines have weight 1 each, so they share the width left beside the
        // text equally.
        LinearLayout barLoginLayout = new LinearLayout(context);
        barLoginLayout.setId(FunResUtil.generateViewId());
        barLoginLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams barLoginLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        barLoginLayoutParams.addRule(RelativeLayout.BELOW, nextView.getId());
        barLoginLayoutParams.setMargins(funSizeAdapter.realSize(40), funSizeAdapter.realSize(15), funSizeAdapter.realSize(40), 0);
        root.addView(barLoginLayout, barLoginLayoutParams);

        View splitOR = new View(context);
        splitOR.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        LinearLayout.LayoutParams splitORParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(1));
        splitORParams.weight = 1;
        splitORParams.setMarginEnd(funSizeAdapter.realSize(34));
        barLoginLayout.addView(splitOR, splitORParams);

        TextView textOR = new TextView(context);
        textOR.setText("OR");
        textOR.setTextColor(Color.parseColor("#FFC3C3C5"));
        textOR.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(15));
        barLoginLayout.addView(textOR);

        View splitLine = new View(context);
        splitLine.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        LinearLayout.LayoutParams splitLineLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(1));
        splitLineLayout.weight = 1;
        barLoginLayout.addView(splitLine, splitLineLayout);

        // The third-party row sits below the OR bar; the privacy block is later anchored below its
        // id.
        ThirdView thirdView = new ThirdView();

        thirdView.createView(context, root, barLoginLayout.getId());
        thirdView.setOnThirdViewListener(this::dismissGuestPop);
        // A null list is treated as empty. Copying it keeps the remove() below from changing the
        // caller's list.
        if (types == null) {
            types = new ArrayList<>();
        }
        List<ConstantInternal.LoginType> finalTypes = new ArrayList<>(types);
        // Email is dropped because this page is itself the email login; remove() drops only the
        // first EMAIL entry.
        finalTypes.remove(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL);
        // Example: types [EMAIL, GUEST] with isShowGuest false leaves [GUEST], which takes the
        // second branch: the OR bar is hidden and the loop adds no guest icon. An empty list takes
        // the first branch with the same result.
        if (finalTypes.size() < 1) {
            thirdView.setVisibility(true);
            barLoginLayout.setVisibility(GONE);
        } else if (finalTypes.size() == 1 && finalTypes.get(0) == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST
                && (!FunSPref.getBool(context, "isShowGuest", true) || !ConfigManager.getInstance().getConfig().showDeviceLogin)) {
            thirdView.setVisibility(true);
            barLoginLayout.setVisibility(GONE);
        } else {
            thirdView.setVisibility(false);
            barLoginLayout.setVisibility(VISIBLE);
        }
        // Each remaining type adds one icon. Guest is added only when both guest flags are true,
        // and its view is kept for the popup. Phone dismisses the popup and goes to
        // mThirdBarLoginListener; other types go to thirdLogin().
        for (ConstantInternal.LoginType type : finalTypes) {
            switch (type) {
                case KEY_LOGIN_TYPE_GUEST:
                    if (FunSPref.getBool(context, "isShowGuest", true) && ConfigManager.getInstance().getConfig().showDeviceLogin) {
                        guestView = thirdView.addThird("android_asset://fp_res/fp__login_type_guest.png", Gravity.CENTER, v -> guestLogin(context));
                    }
                    break;
                case KEY_LOGIN_TYPE_PHONE:
                    thirdView.addThird(type.icon, Gravity.CENTER, v -> {
                        dismissGuestPop();
                        if (mThirdBarLoginListener != null)
                            mThirdBarLoginListener.onLogin(type);
                    });
                    break;
                default:
                    thirdView.addThird(type.icon, Gravity.CENTER, v -> thirdLogin(type));
                    break;
            }
        }
        // Korean global builds use a different privacy block with start and end margins and a 20
        // top margin; other builds use 28 and a start margin only.
        if (isKo && FunLanguageUtils.isAPPGlobal()) {
            RelativeLayout privacyLayout = drawKoreaPrivacy();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, thirdView.getId());
            layoutParams.setMarginStart(funSizeAdapter.realSize(60));
            layoutParams.setMarginEnd(funSizeAdapter.realSize(60));
            layoutParams.topMargin = funSizeAdapter.realSize(20);
            root.addView(privacyLayout, layoutParams);
        } else {
            RelativeLayout privacyLayout = drawNormalPrivacy();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, thirdView.getId());
            layoutParams.topMargin = funSizeAdapter.realSize(28);
            layoutParams.setMarginStart(funSizeAdapter.realSize(60));
            root.addView(privacyLayout, layoutParams);
        }
        // Builds that default to agreement pre-check the privacy box through checkAll().
        if (ConfigManager.getInstance().getBuildInfo().isDefaultPrivacyAgree) {
            checkAll();
        }
        // The popup is posted to run 500 ms later on this view's queue instead of immediately.
        if (guestView != null)
            postDelayed(() -> showGuestPop(guestView), 500);
        etEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendCode();
                return true;
            }
            return false;
        });
        etVerifyCode.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
                return true;
            }
            return false;
        });

    }

    /**
     * Checks run in order: privacy, then fast-click, then email format, then code length. Only
     * when all pass does the host get the email and code. A confirmed privacy dialog calls login()
     * again from the top.
     */
    private void login() {
        hideKeyBoard(etVerifyCode);
        if (!isAgreePrivacy) {
            dismissGuestPop();
            showCheckDialog(new FPCheckPrivacyDialog.onClickListener() {
                @Override
                public void onConfirm() {
                    login();
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }
        if (FPClickUtils.isFastClick()) {
            FunLog.e("[EmailLoginView|getCode] fast click");
            return;
        }
        if (!emailValid()) {
            FPToast.show(FunResUtil.getString("fp_account_ui__email_format_error"), false);
            return;
        }
        // Only the character count is checked; for example "12345" shows the input prompt and
        // stops.
        if (etVerifyCode == null || etVerifyCode.length() != 6) {
            FPToast.show(FunResUtil.getString("fp_account_ui__input_verify_code"), false);
            return;
        }
        // With no listener the attempt ends silently after passing every check.
        if (onEmailLoginListener != null)
            onEmailLoginListener.onLogin(etEmail.getText().toString(), etVerifyCode.getText().toString());
    }

    /**
     * Checks run in order: countdown, email format, privacy, then a 3000 ms click throttle. Email
     * is checked before privacy here, while login() checks privacy first.
     */
    private void sendCode() {
        if (!isCountDownFinish) {
            FunLog.d("tvVerifyCode is false");
            return;
        }
        if (etEmail == null || !emailValid()) {
            FPToast.show(FunResUtil.getString("fp_account_ui__email_format_error"), false);
            return;
        }
        if (!isAgreePrivacy) {
            dismissGuestPop();
            hideKeyBoard(etVerifyCode);
            showCheckDialog(new FPCheckPrivacyDialog.onClickListener() {
                @Override
                public void onConfirm() {
                    // After agreement the code is requested again, and the button is restyled
                    // because the privacy state changed.
                    sendCode();
                    refreshNextOnClick();
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }
        if (FPClickUtils.isFastClick(3000)) {
            FunLog.w("tvVerifyCode fast click");
            return;
        }
        // The analytics event is sent before the listener check, so it is recorded even when no
        // listener is set.
        BIUtils.getVerificationCodeClick(fpUid, "login");
        if (onEmailLoginListener != null) {
            onEmailLoginListener.onSendCode(etEmail.getText().toString());
            // Focus moves to the code field only when a listener received the request.
            etVerifyCode.requestFocus();
        }
    }

    /**
     * Changes only the button's look and press animation, never its click handler. Enabled means a
     * 0.95 press scale over 150 ms; otherwise scale 1 over 0 ms, which shows no visible effect.
     */
    @Override
    public void refreshNextOnClick() {
        super.refreshNextOnClick();
        if (nextView == null) {
            return;
        }
        if (isAgreePrivacy && emailValid()) {
            nextView.setTextColor(Color.parseColor("#FFFFFFFF"));
            addClickScale(nextView, 0.95f, 150);
        } else {
            nextView.setTextColor(Color.parseColor("#FFFFAD80"));
            addClickScale(nextView, 1f, 0);
        }
    }

    /**
     * add click scale
     * @param view look view
     * @param scale click scale
     * @param duration const animation time
     */
    private void addClickScale(View view, final float scale, final long duration) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.animate().scaleX(1).scaleY(1).setDuration(duration).start();
                    break;
            }
            return false;
        });
    }

    private boolean emailValid() {
        return !etEmail.getText().toString().isEmpty() && etEmail.getText().toString().matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    /**
     * The null check covers calls made before init() has created the button.
     */
    public void stopButtonAnimation() {
        if (nextView != null) {
            nextView.stop();
        }
    }

    /**
     * Hides the keyboard for the window holding the given view. login() passes the code field even
     * when focus is in the email field, which works because both share one window.
     */
    public void hideKeyBoard(View et) {
        InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null)
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Passing null detaches the host, so send and login then reach no one.
     */
    public void setOnEmailLoginListener(OnEmailLoginListener onEmailLoginListener) {
        this.onEmailLoginListener = onEmailLoginListener;
    }

    /**
     * The host gets the entered email for onSendCode, and email plus the 6-character code for
     * onLogin.
     */
    public interface OnEmailLoginListener extends OnToolbarListener {
        void onSendCode(String email);

        void onLogin(String email, String code);

        void onClickTips();
    }

    public interface OnSmCaptchaListener {
        void SmCaptcha();
    }

    /**
     * The method reference is bound when this line runs, so a null listener throws
     * NullPointerException before the captcha is shown.
     */
    public void showSmCaptchaView(OnSmCaptchaListener onSmCaptchaListener) {
        SMCaptchaManager.getInstance().showSmCaptcha(getContext(), this, getSizeAdapter(), onSmCaptchaListener::SmCaptcha);
    }

    /**
     * The countdown runs on tvVerifyCode. Its callback stores isFinish so sendCode() stays blocked
     * until the timer ends, and it cancels the timer on finish.
     */
    public void startCountDownTimer() {
        startCountDownTimer((isFinish, countDownTimer) -> {
            if (isFinish) {
                if (countDownTimer != null) countDownTimer.cancel();
            }
            isCountDownFinish = isFinish;
        }, tvVerifyCode);
    }

    /**
     * After the base close, the guest popup is dismissed and events are unregistered so nothing
     * remains tied to the closed view.
     */
    @Override
    public void closeCurrentView() {
        super.closeCurrentView();
        dismissGuestPop();
        unRegisterEvent();
    }
}
