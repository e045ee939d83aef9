/*
 * Builds a phone-number login screen entirely in code and passes the user's input to an
 * OnPhoneLoginListener. The screen has a toolbar, a tips line with a link, a country-code picker
 * with a popup list, a phone field, a verification-code field with a send button, an enter-game
 * button, and an optional OR divider above third-party login icons and a privacy section. sendCode
 * and login read the same fields: cscText with its "+" removed, etPhone and etVerifyCode. Both are
 * gated by the base class's isAgreePrivacy and by fast-click checks. sendCode is also blocked
 * while isCountDownFinish is false, a flag that only the startCountDownTimer callback changes.
 */
package com.obterex.sdk.account.view.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.account.FPAccountAreaEnum;
import com.obterex.sdk.account.bean.FPConfig;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.impl.SMCaptchaManager;
import com.obterex.sdk.account.utils.FPClickUtils;
import com.obterex.sdk.account.utils.FPHelper;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.FPLoadingView;
import com.obterex.sdk.account.view.base.FPLoginBaseView;
import com.obterex.sdk.account.view.widget.ButtonView;
import com.obterex.sdk.account.view.widget.FPCheckPrivacyDialog;
import com.obterex.sdk.account.view.widget.OnToolbarListener;
import com.obterex.sdk.account.view.widget.ShadowViewCard3;
import com.obterex.sdk.account.view.widget.ToolbarViewNew;
import com.obterex.sdk.img_loader.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginView extends FPLoginBaseView<PhoneLoginView> {
    /**
     * Receives send-code, login and toolbar-close events. Every caller checks it for null, so a
     * missing listener silently drops the action.
     */
    OnPhoneLoginListener onPhoneLoginListener;
    EditText etPhone;
    /**
     * Holds the selected country code as "+<code>". sendCode and login strip the "+" before
     * passing it to the listener.
     */
    TextView cscText;
    private EditText etVerifyCode;
    ButtonView nextView;
    private ImageView imgChecked;
    /**
     * Created lazily on the first tap of the country code and reused afterwards, so its width is
     * fixed by that first call.
     */
    PopupWindow popupWindow;
    /**
     * Indexed by the popup's item position, so the list shown in CscListView must match this
     * list's order.
     */
    private final List<FPConfig.CscCountry> cscCountries;
    private final String defaultCsc;
    /**
     * The value 6 selects the guest tips text in builds where isFromFPXSDK is set.
     */
    private final int pageType;
    /**
     * Non-null only when the guest icon was actually added. In that case init shows the guest
     * popup 500 ms after building the layout.
     */
    View guestView = null;
    private TextView tvVerifyCode;
    /**
     * Stays "0" unless AccountManager already has a user when init runs. It is sent with the
     * verification-code BI report.
     */
    private String fpUid = "0";
    /**
     * True while no countdown is running. startCountDownTimer writes the timer's finished state
     * here, and sendCode returns early while it is false.
     */
    private boolean isCountDownFinish = true;

    /**
     * The three fields are assigned before init because building the layout reads them:
     * createCountryCode uses defaultCsc, the tips logic uses pageType, and the popup uses
     * cscCountries.
     */
    public PhoneLoginView(Context context, String defaultCsc, List<FPConfig.CscCountry> cscCountries, List<ConstantInternal.LoginType> loginTypes, int pageType, String pageId) {
        super(context);
        setGroupAndViewId("fp-user-center", pageId);
        this.defaultCsc = defaultCsc;
        this.cscCountries = cscCountries;
        this.pageType = pageType;
        init(context, loginTypes);
    }

    /**
     * Left empty. The whole layout is built by init, which needs the values this constructor
     * stores first.
     */
    @Override
    public void initView(Context context) {

    }

    /**
     * Adds each block to the RelativeLayout returned by createView, chaining them vertically with
     * BELOW rules on generated ids. Each view's id must be set before a later block refers to it.
     */
    public void init(Context context, List<ConstantInternal.LoginType> loginTypes) {
        RelativeLayout relativeLayout = createView(640, 649);
        if (AccountManager.getInstance().getFpUser() != null) {
            fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ToolbarViewNew toolbarView = new ToolbarViewNew(context, funSizeAdapter, false);
        toolbarView.setId(FunResUtil.generateViewId());
        // The guest popup is dismissed before the listener hears about the close, so it does not
        // outlive the screen.
        toolbarView.setOnClosedListener(v -> {
            dismissGuestPop();
            if (onPhoneLoginListener != null) {
                onPhoneLoginListener.onToolbarClosed();
            }
        });
        relativeLayout.addView(toolbarView);

        RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsParams.addRule(RelativeLayout.BELOW, toolbarView.getId());
        tipsParams.setMargins(funSizeAdapter.realSize(60), 0, funSizeAdapter.realSize(60), 0);
        TextView enter_hide_game = new TextView(getContext());
        enter_hide_game.setId(FunResUtil.generateViewId());
        enter_hide_game.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSizeF(24));
        enter_hide_game.setTextColor(Color.parseColor("#FF999999"));
        relativeLayout.addView(enter_hide_game, tipsParams);

        String localFAName;
        // The account name differs by game area. It is then placed at the front of the tips
        // string, and only that prefix becomes the link.
        if (ConfigManager.getInstance().getBuildInfo().gameArea == FPAccountAreaEnum.CN) {
            localFAName = FunResUtil.getString("fp_account_ui__obterex_account_cn");
        } else {
            localFAName = FunResUtil.getString("fp_account_ui__obterex_account");
        }
        String kg_tips = localFAName + FunResUtil.getString("fp_account_ui__login_kg_tips");
        SpannableString spannableString = new SpannableString(kg_tips);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FPHelper.openBrowser(getContext(), ConfigManager.getInstance().getConfig().tipsUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        try {
            // kg_tips begins with localFAName, so start is normally 0. With an 8-character name,
            // for example, the span covers indexes 0 to 8. The start >= 0 check and the try block
            // keep a failed lookup or setSpan from stopping the layout build.
            int start = kg_tips.indexOf(localFAName);
            if (start >= 0) {
                int end = start + localFAName.length();
                spannableString.setSpan(clickableSpan,
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Without LinkMovementMethod the TextView does not deliver clicks to the ClickableSpan,
        // and the tips URL would never open.
        enter_hide_game.setMovementMethod(LinkMovementMethod.getInstance());
        enter_hide_game.setText(spannableString);
        // In FPXSDK builds the linked tips are replaced by plain guest tips when pageType is 6.
        // For any other page type the line is hidden.
        if (ConfigManager.getInstance().getBuildInfo().isFromFPXSDK) {
            if (pageType == 6) {
                enter_hide_game.setText(FunResUtil.getString("fp_account_ui__login_guest_tips"));
            } else {
                enter_hide_game.setVisibility(GONE);
            }
        }

        LinearLayout phoneLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        phoneParams.setMarginStart(funSizeAdapter.realSize(60));
        phoneParams.setMarginEnd(funSizeAdapter.realSize(60));
        phoneParams.topMargin = funSizeAdapter.realSize(20);
        phoneParams.addRule(RelativeLayout.BELOW, enter_hide_game.getId());
        phoneLayout.setId(FunResUtil.generateViewId());
        relativeLayout.addView(phoneLayout, phoneParams);

        ShadowViewCard3 cardCsc = new ShadowViewCard3(context);
        cardCsc.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams cardCscParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, funSizeAdapter.realSize(80));
        cardCscParams.setMarginEnd(funSizeAdapter.realSize(10));
        phoneLayout.addView(cardCsc, cardCscParams);

        LinearLayout cscLayout = new LinearLayout(context);
        cscLayout.setId(FunResUtil.generateViewId());
        cscLayout.setOrientation(LinearLayout.HORIZONTAL);
        cscLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, funSizeAdapter.realSize(80));
        cardCsc.addView(cscLayout, layoutParams);

        View cscCode = createCountryCode(context);
        LinearLayout.LayoutParams cscParams = new LinearLayout.LayoutParams(funSizeAdapter.realSize(120), funSizeAdapter.realSize(100));
        cscLayout.addView(cscCode, cscParams);

        ShadowViewCard3 cardPhone = new ShadowViewCard3(context);
        cardPhone.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams cardPhoneParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        cardPhoneParams.setMarginStart(0);
        etPhone = createPhone(context);
        etPhone.setId(FunResUtil.generateViewId());
        etPhone.setSingleLine(true);
        etPhone.setImeOptions(EditorInfo.IME_ACTION_SEND);//设置软键盘的回车键为发送
        RelativeLayout.LayoutParams etPhoneParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        phoneLayout.addView(cardPhone, cardPhoneParams);
        cardPhone.addView(etPhone, etPhoneParams);
        //切换国家和区号
        cscCode.setOnClickListener(v -> {
            hideKeyBoard(etPhone);
            etPhone.postDelayed(() -> showCscPop(cscCode, cscCode.getMeasuredWidth() + cardPhone.getMeasuredWidth() + funSizeAdapter.realSize(20)), 100);
        });

        //验证码模块
        //验证码背景
        ShadowViewCard3 cardVerifyCode = new ShadowViewCard3(context);
        cardVerifyCode.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams cardVerifyCodeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        cardVerifyCodeParams.addRule(RelativeLayout.BELOW, phoneLayout.getId());
        cardVerifyCodeParams.setMargins(funSizeAdapter.realSize(60), funSizeAdapter.realSize(20), funSizeAdapter.realSize(60), 0);

        //圆角底色，点击发送中间的分割线
        LinearLayout llVerifyCode = new LinearLayout(context);
        llVerifyCode.setOrientation(LinearLayout.HORIZONTAL);
        llVerifyCode.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        llVerifyCode.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams etVerifyParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        cardVerifyCode.addView(llVerifyCode, etVerifyParams1);

        //验证码EditText
        etVerifyCode = createInput(context, InputType.TYPE_CLASS_NUMBER, FunResUtil.getString("fp_account_ui__input_verify_code"));
        etVerifyCode.setId(FunResUtil.generateViewId());
        etVerifyCode.setSingleLine(true);
        etVerifyCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        RelativeLayout.LayoutParams etVerifyParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(310),
                funSizeAdapter.realSize(80));
        //中间分割线
        View tvLine = new View(context);
        tvLine.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        RelativeLayout.LayoutParams tvLineParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(1),
                funSizeAdapter.realSize(50));
        //获取验证码
        tvVerifyCode = new TextView(context);
        RelativeLayout.LayoutParams tvVerifyCodeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tvVerifyCode.setId(FunResUtil.generateViewId());
        tvVerifyCode.setText(FunResUtil.getString("fp_account_ui__send"));
        tvVerifyCode.setTextColor(Color.parseColor("#FFFE6917"));
        tvVerifyCode.setGravity(Gravity.CENTER);
        tvVerifyCode.setLeft(funSizeAdapter.realSize(20));
        // Tapping the Send text and pressing the phone field's IME send key both go through
        // sendCode, so they share the same checks.
        tvVerifyCode.setOnClickListener(v -> sendCode());

        relativeLayout.addView(cardVerifyCode, cardVerifyCodeParams);
        llVerifyCode.addView(etVerifyCode, etVerifyParams);
        llVerifyCode.addView(tvLine, tvLineParams);
        llVerifyCode.addView(tvVerifyCode, tvVerifyCodeParams);

        /**
         * 添加进入游戏的按钮
         */
        nextView = new ButtonView(context, FunResUtil.getString("fp_account_ui__enter_game"), funSizeAdapter);
        nextView.setId(FunResUtil.generateViewId());
        nextView.setTextColor(Color.parseColor("#FFFFAD80"));
        RelativeLayout.LayoutParams nextSetParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        nextSetParams.addRule(RelativeLayout.BELOW, cardVerifyCode.getId());
        nextSetParams.setMargins(funSizeAdapter.realSize(60), funSizeAdapter.realSize(40), funSizeAdapter.realSize(60), 0);
        relativeLayout.addView(nextView, nextSetParams);
        // The button always calls login. refreshNextOnClick only changes its colour and press
        // animation, so login repeats every validation itself.
        nextView.setOnButtonClickListener(v -> login());

        // Each edit to the phone number recomputes the button's active look through
        // refreshNextOnClick.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextOnClick();
            }
        });
        // Returns false so the EditText still handles the touch normally (focus, cursor) after the
        // guest popup is dismissed.
        etPhone.setOnTouchListener((v, event) -> {
            dismissGuestPop();
            return false;
        });
        //分割线
        LinearLayout dividerLayout = new LinearLayout(context);
        dividerLayout.setId(FunResUtil.generateViewId());
        dividerLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dividerParams.addRule(RelativeLayout.BELOW, nextView.getId());
        dividerParams.setMargins(funSizeAdapter.realSize(40), funSizeAdapter.realSize(15), funSizeAdapter.realSize(40), 0);
        relativeLayout.addView(dividerLayout, dividerParams);

        View dividerLeft = new View(context);
        dividerLeft.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        LinearLayout.LayoutParams dividerLeftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(1));
        dividerLeftParams.weight = 1;
        dividerLeftParams.setMarginEnd(funSizeAdapter.realSize(34));
        dividerLayout.addView(dividerLeft, dividerLeftParams);

        TextView tvOR = new TextView(context);
        tvOR.setText("OR");
        tvOR.setTextColor(Color.parseColor("#FFC3C3C5"));
        tvOR.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(15));
        dividerLayout.addView(tvOR);

        View dividerRight = new View(context);
        dividerRight.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        LinearLayout.LayoutParams dividerRightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(1));
        dividerRightParams.weight = 1;
        dividerRightParams.setMarginStart(funSizeAdapter.realSize(34));
        dividerLayout.addView(dividerRight, dividerRightParams);

        ThirdView thirdView = new ThirdView();
        // The icon row is anchored below the OR divider. Its visibility flag is set further down,
        // once the remaining login types are known.
        thirdView.createView(context, relativeLayout, dividerLayout.getId());
        thirdView.setOnThirdViewListener(this::dismissGuestPop);

        // Works on a copy, so removing the phone type, which this screen already provides, does
        // not change the caller's list. A null list is treated as empty.
        List<ConstantInternal.LoginType> loginTypeList = new ArrayList<>();
        if (loginTypes == null) {
            loginTypes = new ArrayList<>();
        }
        loginTypeList.addAll(loginTypes);
        loginTypeList.remove(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE);
        // With no other type left, the "OR" divider is hidden. The same happens when guest is the
        // only type and either the isShowGuest flag is off or device login is disabled, since no
        // guest icon is added then.
        if (loginTypeList.size() < 1) {
            thirdView.setVisibility(true);
            dividerLayout.setVisibility(GONE);
        } else if (loginTypeList.size() == 1
                && loginTypeList.get(0) == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST
                && (!FunSPref.getBool(context, "isShowGuest", true)
                || !ConfigManager.getInstance().getConfig().showDeviceLogin)) {
            thirdView.setVisibility(true);
            dividerLayout.setVisibility(GONE);
        } else {
            thirdView.setVisibility(false);
            dividerLayout.setVisibility(VISIBLE);
        }

        // Guest adds an icon only when both the isShowGuest preference and showDeviceLogin allow
        // it. Email is handed to mThirdBarLoginListener, and every other type goes to thirdLogin
        // with its own icon.
        for (ConstantInternal.LoginType key : loginTypeList) {
            switch (key) {
                case KEY_LOGIN_TYPE_GUEST:
                    if (FunSPref.getBool(context, "isShowGuest", true)) {
                        if (ConfigManager.getInstance().getConfig().showDeviceLogin) {
                            guestView = thirdView.addThird("android_asset://fp_res/fp__login_type_guest.png", Gravity.CENTER, v -> {
                                //游客登陆
                                guestLogin(context);
                            });
                        }
                    }
                    break;
                case KEY_LOGIN_TYPE_EMAIL:
                    dismissGuestPop();
                    thirdView.addThird(key.icon, Gravity.CENTER, v -> {
                        if (mThirdBarLoginListener != null) {
                            mThirdBarLoginListener.onLogin(key);
                        }
                    });
                    break;
                default:
                    thirdView.addThird(key.icon, Gravity.CENTER, v -> {
                        thirdLogin(key);

                    });
                    break;
            }
        }
        //隐私模块
        if (isKo && FunLanguageUtils.isAPPGlobal()) {
            RelativeLayout koreaTalts = drawKoreaPrivacy();
            RelativeLayout.LayoutParams koreaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            koreaParams.addRule(RelativeLayout.BELOW, thirdView.getId());
            koreaParams.topMargin = funSizeAdapter.realSize(20);
            koreaParams.setMarginStart(funSizeAdapter.realSize(60));
            koreaParams.setMarginEnd(funSizeAdapter.realSize(60));
            relativeLayout.addView(koreaTalts, koreaParams);
        } else {
            RelativeLayout privacyRl = drawNormalPrivacy();
            RelativeLayout.LayoutParams privacyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            privacyParams.addRule(RelativeLayout.BELOW, thirdView.getId());
            privacyParams.topMargin = funSizeAdapter.realSize(28);
            privacyParams.setMarginStart(funSizeAdapter.realSize(60));
            relativeLayout.addView(privacyRl, privacyParams);
        }
        // Runs after the privacy block has been added, so checkAll is called only once those views
        // exist.
        if (ConfigManager.getInstance().getBuildInfo().isDefaultPrivacyAgree) {
            checkAll();
        }

        // The guest hint appears only when the guest icon exists. The 500 ms delay places it after
        // this layout pass.
        if (guestView != null) {
            postDelayed(() -> showGuestPop(guestView), 500);
        }
        //键盘监听回车键
        etPhone.setOnEditorActionListener((v, actionId, event) -> {
            //此处为验证码的点击事件
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendCode();
                return true;
            }
            return false;
        });
        // The IME Done key on the code field calls login, the same as tapping the enter-game
        // button.
        etVerifyCode.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                //登录
                login();
                return true;
            }
            return false;
        });
    }


    /**
     * 隐藏软件盘
     */
    public void hideKeyBoard(View view) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sets the cscText field as a side effect, and sendCode and login later read that field. The
     * text is forced left-to-right so "+code" keeps its plus sign first in right-to-left locales.
     * The arrow sits at the end of the text, 14 scaled units down from its top.
     */
    private View createCountryCode(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(funSizeAdapter.realSize(20));
        gradientDrawable.setColor(Color.parseColor("#FFFFFFFF"));

        RelativeLayout cscLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        cscLayout.setLayoutParams(layoutParams1);
        cscLayout.setBackground(gradientDrawable);
        cscText = new TextView(context);
        cscText.setId(FunResUtil.generateViewId());
        cscText.setTextColor(Color.parseColor("#FF001111"));
        cscText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cscText.setTypeface(Typeface.DEFAULT_BOLD);
        cscText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        cscText.setText("+" + defaultCsc);
        RelativeLayout.LayoutParams cscTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cscTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cscTextParams.setMarginStart(funSizeAdapter.realSize(18));
        cscTextParams.addRule(RelativeLayout.ALIGN_PARENT_START);

        ImageView cscImg = new ImageView(context);
        RelativeLayout.LayoutParams cscImgParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(18), funSizeAdapter.realSize(11));
        ImgLoader.load("android_asset://fp_res/fp__down.png").into(cscImg);
        cscImgParams.setMarginStart(funSizeAdapter.realSize(14));
        cscImgParams.topMargin = funSizeAdapter.realSize(14);
        cscImgParams.addRule(RelativeLayout.END_OF, cscText.getId());
        cscImgParams.addRule(RelativeLayout.ALIGN_TOP, cscText.getId());

        cscLayout.addView(cscText, cscTextParams);
        cscLayout.addView(cscImg, cscImgParams);
        return cscLayout;
    }

    /**
     * The list, its click handler and the popup are created only on the first call. A later
     * popWidth is ignored because the existing window is reused.
     */
    private void showCscPop(View tvCsc, int popWidth) {
        if (popupWindow == null) {
            CscListView cscListView = new CscListView(getContext());
            cscListView.setData(cscCountries);
            popupWindow = new PopupWindow(cscListView, popWidth,
                    funSizeAdapter.realSize(400));
            popupWindow.setFocusable(true);
            // A selection writes "+" followed by the chosen country's csc, for example "+82", into
            // cscText and closes the popup. login and sendCode then send "82".
            cscListView.setOnItemClickListener((parent, view, position, id) -> {
                if (cscText != null) {
                    cscText.setText("+" + cscCountries.get(position).csc);
                }
                popupWindow.dismiss();
            });
        }
        popupWindow.showAsDropDown(tvCsc, 0, funSizeAdapter.realSize(5));
    }

    /**
     * Builds the rounded white phone field with the phone input type. init replaces these IME
     * options with IME_ACTION_SEND afterwards, so the enter key here sends a code.
     */
    private EditText createPhone(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(funSizeAdapter.realSize(20));
        gradientDrawable.setColor(Color.parseColor("#FFFFFFFF"));

        EditText etCode = new EditText(context);
        etCode.setId(FunResUtil.generateViewId());
        etCode.setSingleLine();
        etCode.setBackground(gradientDrawable);
        etCode.setHintTextColor(Color.parseColor("#FF999999"));
        etCode.setPadding(funSizeAdapter.realSize(30), 0, funSizeAdapter.realSize(30), 0);
        etCode.setTextColor(Color.parseColor("#FF001111"));
        etCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        etCode.setHint(FunResUtil.getString("fp_account_ui__please_input_phone_number"));
        etCode.setInputType(InputType.TYPE_CLASS_PHONE);
        etCode.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        etCode.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        return etCode;
    }


    /**
     * Checks run in a fixed order: privacy agreement, fast click, a non-empty phone, then a
     * non-empty code. If the user confirms the privacy dialog, login runs again from the top. An
     * empty phone shows the phone format error even when the code is also empty.
     */
    private void login() {
        hideKeyBoard(etVerifyCode);
        if (!isAgreePrivacy) {
            dismissGuestPop();
            showCheckDialog(new FPCheckPrivacyDialog.onClickListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    login();
                }
            });
            return;
        }
        // Placed after the privacy check, so taps that open the privacy dialog do not go through
        // this fast-click check.
        if (FPClickUtils.isFastClick()) {
            FunLog.e("[PhoneLoginView|getCode] fast click");
            return;
        }
        if (null != etPhone && !etPhone.getText().toString().isEmpty()) {
            if (null == etVerifyCode || etVerifyCode.getText().toString().isEmpty()) {
                FPToast.show(FunResUtil.getString("fp_account_ui__input_verify_code"), false);
                return;
            }
        } else {
            FPToast.show(FunResUtil.getString("fp_account_ui__phone_format_error"), false);
            return;
        }
        if (onPhoneLoginListener != null) {
            if (cscText != null && etPhone != null && etVerifyCode != null) {
                // The listener receives the country code without the "+" and the phone and code
                // text unchanged.
                String csc = cscText.getText().toString().replace("+", "");
                onPhoneLoginListener.onLogin(csc, etPhone.getText().toString(), etVerifyCode.getText().toString());
            }
        }
    }

    /**
     * Checks run in order: an active countdown, an empty phone, privacy agreement, then a
     * three-second click window. After the user confirms the privacy dialog, sendCode runs again
     * and the button look is refreshed, since agreement changes it.
     */
    private void sendCode() {
        if (!isCountDownFinish) {
            FunLog.d("tvVerifyCode is false");
            return;
        }
        if (null == etPhone || TextUtils.isEmpty(etPhone.getText().toString())) {
            FPToast.show(FunResUtil.getString("fp_account_ui__phone_format_error"), false);
            return;
        }
        if (!isAgreePrivacy) {
            dismissGuestPop();
            hideKeyBoard(etVerifyCode);
            showCheckDialog(new FPCheckPrivacyDialog.onClickListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    sendCode();
                    refreshNextOnClick();
                }
            });
            return;
        }
        // Uses a 3000 ms window, longer than the default used in login, so repeated Send taps
        // within three seconds are dropped.
        if (FPClickUtils.isFastClick(3000)) {
            FunLog.w("tvVerifyCode fast click");
            return;
        }
        //BI上报
        BIUtils.getVerificationCodeClick(fpUid, "login");
        if (onPhoneLoginListener != null && cscText != null) {
            if (null == etPhone || TextUtils.isEmpty(etPhone.getText().toString())) {
                return;
            }
            // The loading view is shown only when a request actually goes to the listener. Focus
            // then moves to the code field so the user can type the code next.
            FPLoadingView.showView();
            String csc = cscText.getText().toString().replace("+", "");
            onPhoneLoginListener.onSendCode(csc, etPhone.getText().toString());
            etVerifyCode.requestFocus();
        }
    }

    @Override
    public void refreshNextOnClick() {
        super.refreshNextOnClick();
        if (nextView == null) {
            return;
        }
        if (isAgreePrivacy && !etPhone.getText().toString().isEmpty()) {
            nextView.setTextColor(Color.parseColor("#FFFFFFFF"));
            // An active button shrinks to 0.95 over 150 ms while pressed. An inactive one gets a
            // scale of 1 with no duration, so no animation is visible.
            addClickScale(nextView, 0.95f, 150);
        } else {
            nextView.setTextColor(Color.parseColor("#FFFFAD80"));
            addClickScale(nextView, 1f, 0);
        }
    }

    /**
     * Each call replaces the view's earlier touch listener. Returning false lets the click
     * listener still receive the tap after the animation starts.
     */
    private void addClickScale(View v, float scale, long duration) {
        if (v == null) {
            return;
        }
        v.setOnTouchListener((v1, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
                    break;
            }
            return false;
        });
    }

    /**
     * Does nothing if the layout has not created the button.
     */
    public void stopButtonAnimation() {
        if (nextView != null) {
            nextView.stop();
        }
    }

    /**
     * Drives the base class countdown on the Send text. Each callback stores the finished state,
     * so sendCode is ignored until the timer reports finished, which also cancels the timer.
     */
    public void startCountDownTimer() {
        startCountDownTimer((finished, countDownTimer) -> {
            if (finished && countDownTimer != null) {
                countDownTimer.cancel();
            }
            isCountDownFinish = finished;
        }, tvVerifyCode);
    }

    /**
     * Extends the toolbar listener, so implementers also receive onToolbarClosed when the close
     * button is tapped.
     */
    public interface OnPhoneLoginListener extends OnToolbarListener {

        void onSendCode(String csc, String phone);

        void onLogin(String csc, String phone, String code);

    }

    public void setOnPhoneLoginListener(OnPhoneLoginListener onPhoneLoginListener) {
        this.onPhoneLoginListener = onPhoneLoginListener;
    }

    /**
     * The method reference binds onSmCaptchaListener at once, so a null listener throws
     * NullPointerException here rather than when the captcha result arrives.
     */
    public void showSmCaptchaView(EmailLoginView.OnSmCaptchaListener onSmCaptchaListener) {
        SMCaptchaManager.getInstance().showSmCaptcha(getContext(), this, getSizeAdapter(),
                onSmCaptchaListener::SmCaptcha);
    }

    /**
     * Runs the base close first, then removes the guest popup and unregisters events so none
     * outlive the screen.
     */
    @Override
    public void closeCurrentView() {
        super.closeCurrentView();
        dismissGuestPop();
        unRegisterEvent();
    }

}
