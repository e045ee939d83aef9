/*
 * Builds a full-screen dimmed overlay with a centred card for binding, re-binding or verifying the
 * user's phone number. The card holds a toolbar, an optional notice, a row with the country
 * calling code and phone number, a six-digit code field with a send label, and an action button.
 * The page type picks the texts and decides whether the calling code can be changed through a
 * popup list. Taps are handed to an OnBindPhoneViewListener with the code stripped of its "+", and
 * the host drives the resend countdown through startCountDownTimer and the related methods.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunTvUtil;
import com.obterex.sdk.account.bean.FPConfig;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.utils.FPClickUtils;
import com.obterex.sdk.account.view.base.FPCenterBaseView;
import com.obterex.sdk.account.view.login.CscListView;
import com.obterex.sdk.account.view.widget.ButtonView;
import com.obterex.sdk.account.view.widget.OnToolbarListener;
import com.obterex.sdk.account.view.widget.ShadowViewCard3;
import com.obterex.sdk.account.view.widget.ToolbarView;
import com.obterex.sdk.img_loader.ImgLoader;

import java.util.List;

/**
 * For usercenter : bind / change / check
 */
public class BindPhoneView extends FPCenterBaseView<BindPhoneView> {

    /**
     * Chooses the title, notice, button text and whether the calling-code picker is active; it is
     * fixed at construction, while setData takes its own page type argument.
     */
    private final int mPageType;
    /**
     * Page modes compared against mPageType; any value other than 1, 2 or 4 takes the same path as
     * 3 when the layout is built.
     */
    public static final int TYPE_BIND_ACTION = 1;
    public static final int TYPE_CHANGE_BIND_ACTION = 2;
    public static final int TYPE_NEW_BIND_ACTION = 3;
    public static final int TYPE_CHECK_BIND_ACTION = 4;

    /**
     * Row holding the calling code and phone number; it is also the anchor the code picker drops
     * down from.
     */
    private ShadowViewCard3 phoneSdw;
    /**
     * Shows the selected calling code as "+" followed by the digits; the click handlers strip the
     * "+" before passing the value on.
     */
    private TextView cscText;
    private ImageView downImg;
    private EditText phoneEdit;
    private TextView sendCodeTxt;
    private ButtonView nextBtn;

    /**
     * Turns design sizes into pixels; every dimension in the layout goes through realSize or
     * realSizeF.
     */
    FunSizeAdapter funSizeAdapter;
    /**
     * Created on first use by showCscPop and then reused, so its width and list stay as they were
     * when it was first built.
     */
    PopupWindow popupWindow;
    /**
     * Country entries shown in the picker; the row position a user taps is used directly as an
     * index into this list.
     */
    private List<FPConfig.CscCountry> cscCountries;
    private String defaultCsc;
    /**
     * Holds the most recently started timer so that onDetachedFromWindow can cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * When null, taps on close, next and get-code do nothing.
     */
    private OnBindPhoneViewListener mOnBindPhoneViewListener;

    /**
     * Reads the default calling code and the country list from the config before building the
     * layout with no preset number.
     */
    public BindPhoneView(Context context, String uniqueGroup, int pageType) {
        super(context);
        setGroupAndViewId("fp-user-center", uniqueGroup);
        funSizeAdapter = getSizeAdapter();
        mPageType = pageType;
        // Without a config the constructor stops here: no child views are built and the widget
        // fields stay null, so the null-guarded public methods do nothing.
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }
        defaultCsc = ConfigManager.getInstance().getConfig().defaultMobileCsc;
        cscCountries = ConfigManager.getInstance().getConfig().getCscList();
        init("");
    }

    /**
     * Same as the other constructor, but passes a phone number through to init, which shows it
     * locked in the number field.
     */
    public BindPhoneView(Context context, String uniqueGroup, int pageType, String phone) {
        super(context);
        setGroupAndViewId("fp-user-center", uniqueGroup);
        funSizeAdapter = getSizeAdapter();
        mPageType = pageType;
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }
        defaultCsc = ConfigManager.getInstance().getConfig().defaultMobileCsc;
        cscCountries = ConfigManager.getInstance().getConfig().getCscList();
        init(phone);
    }

    /**
     * Left empty; the layout is built by init only after the config values have been loaded.
     */
    @Override
    public void initView(Context context) {
    }

    /**
     * Builds the whole card in code with RelativeLayout rules, where each child is placed below or
     * beside a sibling by its generated id, then wires the buttons according to mPageType.
     */
    private void init(String phone) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fills the parent with a translucent black so that the content behind the card looks
        // dimmed.
        setBackgroundColor(Color.parseColor("#40000000"));
        RelativeLayout dialogLay = new RelativeLayout(getContext());

        // A 640 by 473 design-unit card centred in the overlay; all other children are placed
        // inside this layout.
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(640), funSizeAdapter.realSize(473));
        layParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(dialogLay, layParams);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(funSizeAdapter.realSize(30));
        gradientDrawable.setColor(Color.parseColor("#FFFFFFFF"));
        dialogLay.setBackground(gradientDrawable);

        // The phone binding read here is used only by the change branch below, to show the number
        // that is already bound.
        FPUser fpUser = AccountManager.getInstance().getFpUser();
        FPUser.BindInfo bindInfo = fpUser.getBindInfo(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE);

        // The check mode gets its own title, but when the buttons are wired later it shares the
        // else branch with the new-binding mode.
        String titleText;
        if (mPageType == TYPE_BIND_ACTION) {
            titleText = FunResUtil.getString("fp_account_ui__bind_phone");
        } else if (mPageType == TYPE_CHECK_BIND_ACTION) {
            titleText = FunResUtil.getString("fp_account_ui__user_center_authenticate_mobile");
        } else if (mPageType == TYPE_CHANGE_BIND_ACTION) {
            titleText = FunResUtil.getString("fp_account_ui__switch_bind_phone");
        } else {
            titleText = FunResUtil.getString("fp_account_ui__switch_bind_phone_new");
        }

        ToolbarView toolbarView = new ToolbarView(getContext(), titleText, funSizeAdapter, false);
        toolbarView.setId(FunResUtil.generateViewId());
        toolbarView.setOnClosedListener(v -> {
            if (mOnBindPhoneViewListener != null) {
                mOnBindPhoneViewListener.onToolbarClosed();
            }
        });
        dialogLay.addView(toolbarView);

        TextView alertText = new TextView(getContext());
        alertText.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams alertParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        alertParams.addRule(RelativeLayout.BELOW, toolbarView.getId());
        alertParams.setMarginStart(funSizeAdapter.realSize(40));

        // Stays empty for the bind and check modes, so the notice line then takes no visible text.
        String mAlertText = "";

        if (mPageType == TYPE_NEW_BIND_ACTION) {
            mAlertText = FunResUtil.getString("fp_account_ui__bind_phone_new_confirm");
        }
        if (mPageType == TYPE_CHANGE_BIND_ACTION) {
            mAlertText = FunResUtil.getString("fp_account_ui__bind_phone_confirm");
        }

        alertText.setText(mAlertText);
        alertText.setTextColor(Color.parseColor("#FF999999"));
        alertText.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(24));
        dialogLay.addView(alertText, alertParams);

        phoneSdw = new ShadowViewCard3(getContext());
        phoneSdw.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams layParamsSdw = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        layParamsSdw.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layParamsSdw.addRule(RelativeLayout.BELOW, alertText.getId());
        layParamsSdw.setMarginStart(funSizeAdapter.realSize(40));
        layParamsSdw.setMarginEnd(funSizeAdapter.realSize(40));
        layParamsSdw.topMargin = funSizeAdapter.realSize(15);
        dialogLay.addView(phoneSdw, layParamsSdw);

        cscText = new TextView(getContext());
        cscText.setId(FunResUtil.generateViewId());
        cscText.setTextColor(Color.BLACK);
        cscText.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(30));
        // Forces left-to-right layout so that the "+" stays before the digits in right-to-left
        // locales.
        cscText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        RelativeLayout.LayoutParams cscParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cscParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cscParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cscParams.leftMargin = funSizeAdapter.realSize(18);
        phoneSdw.addView(cscText, cscParams);

        // downImg is assigned inside the load call, so the field is set before the lines below
        // give it an id and layout rules.
        ImgLoader.load("android_asset://fp_res/fp__down.png").into(downImg = new ImageView(getContext()));
        downImg.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(18), funSizeAdapter.realSize(11));
        downParams.leftMargin = funSizeAdapter.realSize(8);
        downParams.topMargin = funSizeAdapter.realSize(14);
        downParams.addRule(RelativeLayout.RIGHT_OF, cscText.getId());
        downParams.addRule(RelativeLayout.ALIGN_TOP, cscText.getId());
        phoneSdw.addView(downImg, downParams);

        View line = new View(getContext());
        line.setId(FunResUtil.generateViewId());
        line.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(1), RelativeLayout.LayoutParams.MATCH_PARENT);
        lineParams.addRule(RelativeLayout.RIGHT_OF, downImg.getId());
        // The divider is inset 25 units top and bottom inside the 80-unit-high row, which leaves a
        // 30-unit line between the code and the number.
        lineParams.setMargins(funSizeAdapter.realSize(20), funSizeAdapter.realSize(25), funSizeAdapter.realSize(20), funSizeAdapter.realSize(25));
        phoneSdw.addView(line, lineParams);

        phoneEdit = new EditText(getContext());
        phoneEdit.setBackground(null);
        phoneEdit.setSingleLine(true);
        phoneEdit.setMaxLines(1);
        phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(30));
        phoneEdit.setHint(FunResUtil.getString("fp_account_ui__please_input_phone_number"));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        phoneEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        phoneEdit.setTextColor(Color.parseColor("#FF001111"));
        phoneEdit.setHintTextColor(Color.parseColor("#FF999999"));

        // A preset number is shown locked: it cannot be focused or edited. In the change mode the
        // branch further down overwrites this text with the bound number.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setFocusableInTouchMode(false);
            phoneEdit.setEnabled(false);
            phoneEdit.setFocusable(false);
        }

        RelativeLayout.LayoutParams phoneEditParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(370), RelativeLayout.LayoutParams.MATCH_PARENT);
        phoneEditParams.addRule(RelativeLayout.RIGHT_OF, line.getId());
        phoneSdw.addView(phoneEdit, phoneEditParams);

        ShadowViewCard3 shadowViewCard2 = new ShadowViewCard3(getContext());
        shadowViewCard2.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams layParamsSdw2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        layParamsSdw2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layParamsSdw2.addRule(RelativeLayout.BELOW, phoneSdw.getId());
        layParamsSdw2.setMarginStart(funSizeAdapter.realSize(40));
        layParamsSdw2.setMarginEnd(funSizeAdapter.realSize(40));
        layParamsSdw2.topMargin = funSizeAdapter.realSize(20);
        dialogLay.addView(shadowViewCard2, layParamsSdw2);

        EditText verifyCodeEdit = new EditText(getContext());
        verifyCodeEdit.setId(FunResUtil.generateViewId());
        verifyCodeEdit.setBackground(null);
        verifyCodeEdit.setSingleLine(true);
        verifyCodeEdit.setMaxLines(1);
        verifyCodeEdit.setPadding(funSizeAdapter.realSize(20), 0, funSizeAdapter.realSize(20), 0);
        verifyCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(30));
        verifyCodeEdit.setHint(FunResUtil.getString("fp_account_ui__input_verify_code"));
        verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        verifyCodeEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Caps the code at six characters, which matches the length the text watcher below checks
        // for.
        InputFilter[] filters={new InputFilter.LengthFilter(6)};
        verifyCodeEdit.setFilters(filters);

        verifyCodeEdit.setTextColor(Color.parseColor("#FF001111"));
        verifyCodeEdit.setHintTextColor(Color.parseColor("#FF999999"));

        shadowViewCard2.addView(verifyCodeEdit, new RelativeLayout.LayoutParams(funSizeAdapter.realSize(330), RelativeLayout.LayoutParams.MATCH_PARENT));

        View line2 = new View(getContext());
        line2.setId(FunResUtil.generateViewId());
        line2.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        RelativeLayout.LayoutParams lineParams2 = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(1), RelativeLayout.LayoutParams.MATCH_PARENT);
        lineParams2.addRule(RelativeLayout.END_OF, verifyCodeEdit.getId());
        lineParams2.setMargins(funSizeAdapter.realSize(20), funSizeAdapter.realSize(25), funSizeAdapter.realSize(20), funSizeAdapter.realSize(25));
        shadowViewCard2.addView(line2, lineParams2);

        sendCodeTxt = new TextView(getContext());
        sendCodeTxt.setId(FunResUtil.generateViewId());
        sendCodeTxt.setTextColor(Color.parseColor("#FFFE6917"));
        sendCodeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSizeF(30));
        sendCodeTxt.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams sendCodeTxtParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(160), funSizeAdapter.realSize(80));
        sendCodeTxtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sendCodeTxtParams.addRule(RelativeLayout.END_OF, line2.getId());
        shadowViewCard2.addView(sendCodeTxt, sendCodeTxtParams);
        // Fits the "get code" label into the same 160 by 80 box that the layout params give the
        // label.
        FunTvUtil.autoFitMoreLine(sendCodeTxt, FunResUtil.getString("fp_account_ui__get_code"), sendCodeTxtParams.width, sendCodeTxtParams.height);

        nextBtn = new ButtonView(getContext(), "", funSizeAdapter);
        nextBtn.setId(FunResUtil.generateViewId());
        nextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSizeF(32));
        nextBtn.setTextColor(Color.parseColor("#FFFFAD80"));
        RelativeLayout.LayoutParams nextBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(80));
        nextBtnParams.addRule(RelativeLayout.BELOW, shadowViewCard2.getId());
        nextBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nextBtnParams.topMargin = funSizeAdapter.realSize(40);
        nextBtnParams.setMarginStart(funSizeAdapter.realSize(40));
        nextBtnParams.setMarginEnd(funSizeAdapter.realSize(40));
        dialogLay.addView(nextBtn, nextBtnParams);

        //按钮
        if (mPageType == TYPE_BIND_ACTION) {
            // The bind mode starts from the config default calling code, and both the code text
            // and the arrow open the picker.
            cscText.setText("+" + defaultCsc);
            cscText.setOnClickListener(v -> {
                hideKeyBoard(phoneEdit);
                // Asks the keyboard to hide, then shows the picker 100 ms later, so the popup is
                // anchored after the layout has had time to respond. The width of 548 units equals
                // the 640-unit card minus the 40-unit margins on each side, matching the row.
                phoneEdit.postDelayed(() -> {
                    int mWidth = funSizeAdapter.realSize(548);
                    showCscPop(phoneSdw, mWidth);
                }, 100);

            });
            downImg.setOnClickListener(v -> {
                hideKeyBoard(phoneEdit);
                phoneEdit.postDelayed(() -> {
                    int mWidth = funSizeAdapter.realSize(548);
                    showCscPop(phoneSdw, mWidth);
                }, 100);
            });
            nextBtn.setText(FunResUtil.getString("fp_account_ui__confirm_bind"));
        } else if (mPageType == TYPE_CHANGE_BIND_ACTION) {//切换绑定，先验证
            // The change mode shows the bound number and its calling code in grey. No listener is
            // attached to the code or the arrow here, so the calling code cannot be changed.
            phoneEdit.setText(bindInfo.displayName);
            phoneEdit.setTextColor(Color.parseColor("#FF999999"));
            phoneEdit.setEnabled(false);
            cscText.setText("+" + bindInfo.info.name);
            cscText.setTextColor(Color.parseColor("#FF999999"));
            nextBtn.setText(FunResUtil.getString("fp_account_ui__next_step"));
        } else {//绑定新号码
            // Handles the new-binding mode and, in this method, the check mode as well: default
            // calling code, active picker and a plain confirm label.
            cscText.setText("+" + defaultCsc);
            cscText.setOnClickListener(v -> {
                hideKeyBoard(phoneEdit);
                phoneEdit.postDelayed(() -> {
                    int mWidth = funSizeAdapter.realSize(548);
                    showCscPop(phoneSdw, mWidth);
                }, 100);
            });
            downImg.setOnClickListener(v -> {
                hideKeyBoard(phoneEdit);
                phoneEdit.postDelayed(() -> {
                    int mWidth = funSizeAdapter.realSize(548);
                    showCscPop(phoneSdw, mWidth);
                }, 100);
            });
            nextBtn.setText(FunResUtil.getString("fp_account_ui__confirm"));
        }

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the button text colour shows that the code is complete, white at six
                // characters and pale otherwise; the click handler below still forwards codes of
                // any length.
                if (s.length() == 6) {
                    nextBtn.setTextColor(Color.parseColor("#FFFFFFFF"));
                } else {
                    nextBtn.setTextColor(Color.parseColor("#FFFFAD80"));
                }
            }
        });

        // Hands the current page type, calling code, number and code to the listener; nothing is
        // validated here.
        nextBtn.setOnButtonClickListener(v -> {
            if (mOnBindPhoneViewListener != null) {
                // Removes every "+" from the displayed code, so "+86" is passed on as "86".
                String mCsc = cscText.getText().toString().replace("+", "");
                mOnBindPhoneViewListener.onNext(mPageType, mCsc, phoneEdit.getText().toString(), verifyCodeEdit.getText().toString());
            }
        });

        sendCodeTxt.setOnClickListener(v -> {
            // A fast repeat tap stops the next button's animation and sends no request.
            if (FPClickUtils.isFastClick()) {
                stopButtonAnimation();
                return;
            }
            if (mOnBindPhoneViewListener != null) {
                String mCsc = cscText.getText().toString().replace("+", "");
                mOnBindPhoneViewListener.onGetCode(mPageType, mCsc, phoneEdit.getText().toString());
            }
        });
    }

    /**
     * Re-applies the mode-specific labels and listeners for a given page type and binding after
     * construction. Listeners attached earlier are not removed; each branch only adds or replaces
     * them.
     */
    public void setData(int pageType, FPUser.BindInfo fpBindInfo) {
        // A null binding leaves the view unchanged in every mode, including the bind and
        // new-binding modes that do not read it.
        if (fpBindInfo == null) {
            return;
        }
        if (pageType == TYPE_BIND_ACTION) {
            cscText.setText("+" + defaultCsc);
            cscText.setOnClickListener(v -> {
                hideKeyBoard(phoneEdit);
                phoneEdit.postDelayed(() -> {
                    int mWidth = funSizeAdapter.realSize(548);
                    showCscPop(phoneSdw, mWidth);
                }, 100);
            });
            downImg.setOnClickListener(v -> {
                hideKeyBoard(phoneEdit);
                phoneEdit.postDelayed(() -> {
                    int mWidth = funSizeAdapter.realSize(548);
                    showCscPop(phoneSdw, mWidth);
                }, 100);
            });
            nextBtn.setText(FunResUtil.getString("fp_account_ui__confirm_bind"));
        } else if (pageType == TYPE_CHANGE_BIND_ACTION) {
            phoneEdit.setText(fpBindInfo.displayName);
            phoneEdit.setTextColor(Color.parseColor("#FF999999"));
            phoneEdit.setEnabled(false);
            cscText.setText("+" + fpBindInfo.info.name);
            cscText.setTextColor(Color.parseColor("#FF999999"));
            nextBtn.setText(FunResUtil.getString("fp_account_ui__next_step"));
        } else if (pageType == TYPE_CHECK_BIND_ACTION) {
            phoneEdit.setText(fpBindInfo.displayName);
            phoneEdit.setTextColor(Color.parseColor("#FF999999"));
            phoneEdit.setEnabled(false);
            downImg.setEnabled(false);
            cscText.setText("+" + fpBindInfo.info.name);
            cscText.setTextColor(Color.parseColor("#FF999999"));
            nextBtn.setText(FunResUtil.getString("fp_account_ui__next_step"));
        } else {
            cscText.setText("+" + defaultCsc);
            cscText.setOnClickListener(v -> {
                hideKeyBoard(phoneEdit);
                phoneEdit.postDelayed(() -> {
                    int mWidth = funSizeAdapter.realSize(548);
                    showCscPop(phoneSdw, mWidth);
                }, 100);
            });
            downImg.setOnClickListener(v -> {
                hideKeyBoard(phoneEdit);
                phoneEdit.postDelayed(() -> {
                    int mWidth = funSizeAdapter.realSize(548);
                    showCscPop(phoneSdw, mWidth);
                }, 100);
            });
            nextBtn.setText(FunResUtil.getString("fp_account_ui__confirm"));
        }
    }

    /**
     * Uses the number field's window token to ask the input method service to hide the keyboard;
     * HIDE_NOT_ALWAYS skips the request if the keyboard was shown explicitly.
     */
    private void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the calling-code list just below the given anchor. The list and popup are built on the
     * first call only, and choosing a row writes the code back into cscText.
     */
    private void showCscPop(View parentView, int width) {
        if (popupWindow == null) {
            CscListView cscListView = new CscListView(getContext());
            cscListView.setData(cscCountries);
            popupWindow = new PopupWindow(cscListView, width, funSizeAdapter.realSize(300));
            // A focusable popup receives key and touch focus, so the keyboard stays away while the
            // list is open.
            popupWindow.setFocusable(true);
            cscListView.setOnItemClickListener((parent, view, position, id) -> {
                if (cscText != null) {
                    // The tapped position indexes cscCountries, the same list passed to setData
                    // above; for example, row 2 sets the text to "+" plus the csc of the third
                    // entry.
                    cscText.setText("+" + cscCountries.get(position).csc);
                }
                popupWindow.dismiss();
            });
        }

        // Drops the list 5 design units below the anchor's bottom edge, aligned with its left
        // side.
        popupWindow.showAsDropDown(parentView, 0, funSizeAdapter.realSize(5));
    }

    /**
     * Removes the get-code click listener so that no new request can be made while the countdown
     * runs; the visible seconds come from refreshCountDownText.
     */
    public void startCountDown() {
        if (sendCodeTxt != null) {
            sendCodeTxt.setOnClickListener(null);
        }
    }

    /**
     * Restores the "get code" label and puts back a click listener so that a new code can be
     * requested.
     */
    public void stopCountDown() {
        if (sendCodeTxt != null) {
            FunTvUtil.autoFitMoreLine(sendCodeTxt, FunResUtil.getString("fp_account_ui__get_code"), sendCodeTxt.getLayoutParams().width, sendCodeTxt.getLayoutParams().height);

            // Unlike the listener set in init, this one has no fast-click check and forwards every
            // tap.
            sendCodeTxt.setOnClickListener(v -> {
                if (mOnBindPhoneViewListener != null) {
                    String mCsc = cscText.getText().toString().replace("+", "");
                    mOnBindPhoneViewListener.onGetCode(mPageType, mCsc, phoneEdit.getText().toString());
                }
            });
        }

    }

    /**
     * Sets the text and then refits it into the label's fixed layout size, so longer texts such as
     * a seconds count with its unit still fit in the box.
     */
    public void refreshCountDownText(String text) {
        if (sendCodeTxt != null) {
            sendCodeTxt.setText(text);
            FunTvUtil.autoFitMoreLine(sendCodeTxt, text, sendCodeTxt.getLayoutParams().width, sendCodeTxt.getLayoutParams().height);
        }

    }

    /**
     * Forwards to the next button's stop; it does nothing if the layout was never built.
     */
    public void stopButtonAnimation() {
        if (nextBtn != null) {
            nextBtn.stop();
        }
    }

    /**
     * Starts a 60-second countdown that ticks once a second and locks the get-code label until it
     * finishes. Each call creates a new timer and stores it in countDownTimer.
     */
    public void startCountDownTimer() {
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 59987 ms becomes 59, which is shown followed
                // by the localized seconds unit.
                long l = millisUntilFinished / 1000;
                refreshCountDownText(l + FunResUtil.getString("fp_account_ui__unit_second"));
            }

            @Override
            public void onFinish() {
                // stopCountDown restores the click listener and the "get code" text, and the next
                // call then replaces that text with the send label.
                countDownTimer.cancel();
                stopCountDown();
                refreshCountDownText(FunResUtil.getString("fp_account_ui__send"));

            }
        };
        countDownTimer.start();
        // The click listener is removed after the timer starts; the first tick then replaces the
        // label text.
        startCountDown();
    }

    /**
     * Cancels any running timer so its callbacks no longer update this view after detachment, and
     * re-enables the get-code label in case the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
            stopCountDown();
        }
    }

    /**
     * The listener should be set before the user can tap, because each handler reads this field
     * when the tap occurs.
     */
    public void setOnBindPhoneViewListener(OnBindPhoneViewListener listener) {
        this.mOnBindPhoneViewListener = listener;
    }

    /**
     * Callbacks for the host. onNext carries the code from the code field; onGetCode fires from
     * the send label; the close callback comes from OnToolbarListener.
     */
    public interface OnBindPhoneViewListener extends OnToolbarListener {
        void onNext(int pageType, String csc, String phone, String code);

        void onGetCode(int pageType, String csc, String phone);
    }
}
