/*
 * Shows a full-screen, non-cancelable prompt for an activation code. showView clears the shared
 * static code and builds the view on the UI thread. The constructor chooses a reference size by
 * orientation before initView, whose realSize calls depend on the size adapter. Typing toggles the
 * activate button's colour. Submitting stores the text in mActivationCode, then calls
 * PlatformWrapperExternal.login(null). The switch button closes the view and asks FPX to run
 * "switchForActivation". Opening and each button action send an "activation_code_page" trace event
 * carrying the action name and the code, which is empty except for the activation action.
 */
package com.obterex.sdk.fpx.platform.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.platform.PlatformWrapperExternal;
import com.obterex.sdk.img_loader.ImgLoader;

import java.util.HashMap;
import java.util.Map;

public class PlatformActivationView extends FunViewGroup<PlatformActivationView> {
    private Configuration configuration;

    /**
     * Shared static state. The activate button sets it, and showView and closeView reset it to
     * empty. After a submit it keeps the entered text until the next show or close, because
     * submitting does not close the view.
     */
    public static String mActivationCode = "";

    public PlatformActivationView(Context context) {
        super(context);

        if (configuration == null) {
            configuration = FunSdk.getActivity().getResources().getConfiguration();
        }

        // The reference size is swapped between portrait (750 by 1334) and landscape (1334 by
        // 750). It must be set before initView, because every realSize call there depends on it.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            super.setAxureSize(750, 1334);
        }else{
            super.setAxureSize(1334, 750);
        }

        setGroupAndViewId("platform", "PlatformActivationView");
        if (FunLanguageUtils.isLTR()) {
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        } else {
            setLayoutDirection(LAYOUT_DIRECTION_RTL);
        }

        setCancelable(false);
        initView();
    }

    public static void showView() {
        // The reset happens right away on the caller's thread, while construction is posted to the
        // UI thread and runs later.
        mActivationCode="";
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                FunViewManager.showView(new PlatformActivationView(FunSdk.getActivity()));
            }
        });
    }

    public static void closeView() {
        mActivationCode="";
        // Matches the group and view id pair registered in the constructor. Switching account goes
        // through here too, so it also clears the code.
        FunViewManager.closeView("platform", "PlatformActivationView");
    }

    private void initView() {
        // The trace is wrapped in a Throwable catch so that a logging failure cannot stop the
        // dialog from being built.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("action", "open");
            params.put("code", "");
            FPXLogAgent.getInstance().traceEvent("activation_code_page", "core", params);
        } catch (Throwable e) {
            FunLog.e("initView", e);
        }

        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout dialog = new LinearLayout(getContext());
        // The card is 600 reference units wide, which in portrait is 600 of the 750-unit reference
        // width. Its height wraps its content.
        RelativeLayout.LayoutParams dialog_lp = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(600), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialog.setLayoutParams(dialog_lp);
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setPadding(getSizeAdapter().realSize(30), getSizeAdapter().realSize(30), getSizeAdapter().realSize(30), getSizeAdapter().realSize(30));
        dialog.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable drawableDialog = new GradientDrawable();
        drawableDialog.setShape(GradientDrawable.RECTANGLE);
        drawableDialog.setCornerRadius(getSizeAdapter().realSize(30));
        drawableDialog.setColor(Color.parseColor("#FFFFFF"));
        drawableDialog.setStroke(getSizeAdapter().realSize(2), Color.BLACK);
        dialog.setBackground(drawableDialog);
        addView(dialog);

        RelativeLayout relativeLayoutTop = new RelativeLayout(getContext());
        relativeLayoutTop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.addView(relativeLayoutTop);

        TextView textViewActivationTitle = new TextView(getContext());
        textViewActivationTitle.setId(FunResUtil.generateViewId());
        textViewActivationTitle.setText("输入激活码");
        textViewActivationTitle.setGravity(Gravity.CENTER);
        textViewActivationTitle.setTextColor(Color.parseColor("#FF303030"));
        textViewActivationTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textViewActivationTitle.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayoutTop.addView(textViewActivationTitle, textViewLp);


        ImageView imageViewLeft = new ImageView(getContext());
        RelativeLayout.LayoutParams imageViewLeftlp = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(70), getSizeAdapter().realSize(12));
        // START_OF and END_OF place the two decorative images on either side of the centred title,
        // and they mirror in RTL. Both rules depend on the title's generated id.
        imageViewLeftlp.addRule(RelativeLayout.START_OF, textViewActivationTitle.getId());
        imageViewLeftlp.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewLeftlp.setMarginEnd(getSizeAdapter().realSize(12));
        relativeLayoutTop.addView(imageViewLeft, imageViewLeftlp);
        ImgLoader.load("android_asset://fp_platform/fp__dialog_title_left.png").into(imageViewLeft);

        ImageView imageViewRight = new ImageView(getContext());
        RelativeLayout.LayoutParams imageViewRightlp = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(70), getSizeAdapter().realSize(12));
        imageViewRightlp.addRule(RelativeLayout.END_OF, textViewActivationTitle.getId());
        imageViewRightlp.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewRightlp.setMarginStart(getSizeAdapter().realSize(12));
        relativeLayoutTop.addView(imageViewRight, imageViewRightlp);
        ImgLoader.load("android_asset://fp_platform/fp__dialog_title_right.png").into(imageViewRight);

        ImageView imageViewClose = new ImageView(getContext());
        RelativeLayout.LayoutParams imageViewClose_lp = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(40), getSizeAdapter().realSize(40));
        // The close icon starts out GONE. If it is made visible, tapping it closes the view,
        // traces "close", and then calls logout(null).
        imageViewClose.setVisibility(GONE);
        imageViewClose.setOnClickListener(v -> {
            PlatformActivationView.closeView();

            try {
                Map<String, Object> params = new HashMap<>();
                params.put("action", "close");
                params.put("code", "");
                FPXLogAgent.getInstance().traceEvent("activation_code_page", "core", params);
            } catch (Throwable e) {
                FunLog.e("traceEvent", e);
            }
            PlatformWrapperExternal.getInstance().logout(null);
        });
        imageViewClose_lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        relativeLayoutTop.addView(imageViewClose, imageViewClose_lp);
        ImgLoader.load("android_asset://fp_platform/fp__dialog_closed.png").into(imageViewClose);

        TextView textViewActivationHint = new TextView(getContext());
        textViewActivationHint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewActivationHint.setPadding(getSizeAdapter().realSize(10), getSizeAdapter().realSize(30), getSizeAdapter().realSize(10), getSizeAdapter().realSize(30));
        textViewActivationHint.setGravity(Gravity.CENTER);
        // The hint and the other labels are hard-coded Chinese literals, not resource lookups.
        // This hint says the game is in testing and that each code activates only one account.
        textViewActivationHint.setText("本游戏处于测试阶段，请输入您的激活码验证成功后再进入游戏。每个激活码仅能激活一个账号。");
        textViewActivationHint.setTextColor(Color.parseColor("#FF666666"));
        textViewActivationHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        dialog.addView(textViewActivationHint);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtil.dip2px(getContext(), 2));
        drawable.setColor(Color.parseColor("#FFFFFF"));
        drawable.setStroke(1, Color.parseColor("#DDDDDD"));

        EditText editText = new EditText(getContext());
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getSizeAdapter().realSize(81)));
        editText.setSingleLine();
        editText.setGravity(Gravity.CENTER);
        editText.setBackground(drawable);
        // The size is given in px but converted from 15 dp, so it matches a 15 dp setting.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(), 15));
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setHint("请输入激活码");
        editText.setHintTextColor(Color.parseColor("#C3C3C5"));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // IME_FLAG_NO_FULLSCREEN keeps the dialog visible in landscape instead of switching to a
        // full-screen input editor.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
        editText.setPadding(DensityUtil.dip2px(getContext(), 10), 0, DensityUtil.dip2px(getContext(), 10), 0);
        dialog.addView(editText);

        LinearLayout linearLayoutBottomBtnLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutBottomBtnLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutBottomBtnLayoutLp.topMargin = getSizeAdapter().realSize(40);
        linearLayoutBottomBtnLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textViewUserName = new TextView(getContext());
        // Zero width with weight 1 makes the two buttons split the row equally. The cancel
        // button's 20-unit end margin forms the gap, and it is added first, so it sits on the
        // start side.
        LinearLayout.LayoutParams textViewUserNameLp = new LinearLayout.LayoutParams(0, getSizeAdapter().realSize(81), 1);
        textViewUserName.setGravity(Gravity.CENTER);
        textViewUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textViewUserName.setText("激活游戏");
        textViewUserName.setTextColor(Color.parseColor("#FFFFFFFF"));
        // It starts in the pale colour because the field is empty. This changes only the look; the
        // button is still clickable, so the click handler checks for empty text itself.
        refreshButtonDrawable(textViewUserName, false);

        TextView textViewCancel = new TextView(getContext());
        LinearLayout.LayoutParams textViewCancelLp = new LinearLayout.LayoutParams(0, getSizeAdapter().realSize(81), 1);
        textViewCancelLp.setMarginEnd(getSizeAdapter().realSize(20));
        textViewCancel.setGravity(Gravity.CENTER);
        textViewCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textViewCancel.setText("切换账号");
        textViewCancel.setTextColor(Color.parseColor("#FE6917"));
        refreshCancelButtonDrawable(textViewCancel);

        linearLayoutBottomBtnLayout.addView(textViewCancel, textViewCancelLp);
        linearLayoutBottomBtnLayout.addView(textViewUserName, textViewUserNameLp);
        dialog.addView(linearLayoutBottomBtnLayout, linearLayoutBottomBtnLayoutLp);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recolours on every edit. Any non-empty text, even spaces alone, gives the full
                // orange; empty text gives the pale tint.
                refreshButtonDrawable(textViewUserName, editable != null && !editable.toString().isEmpty());
            }
        });

        textViewCancel.setOnClickListener(v -> {
            PlatformActivationView.closeView();
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("action", "switch");
                params.put("code", "");
                FPXLogAgent.getInstance().traceEvent("activation_code_page", "core", params);
            } catch (Throwable e) {
                FunLog.e("traceEvent", e);
            }
            // The view is closed, which clears the code, and the trace is sent before FPX is asked
            // to switch.
            FPX.call("platform", "switchForActivation", null);
        });

        textViewUserName.setOnClickListener(v -> {
            // Only empty text is rejected; whitespace is accepted as a code. The code is stored
            // before login is called and before the trace, which sends the same value. The dialog
            // stays open after submitting.
            if (editText.getText().toString().length() > 0) {
                mActivationCode = editText.getText().toString();
                PlatformWrapperExternal.getInstance().login(null);
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("action", "activation");
                    params.put("code", mActivationCode);
                    FPXLogAgent.getInstance().traceEvent("activation_code_page", "core", params);
                } catch (Throwable e) {
                    FunLog.e("traceEvent", e);
                }
            } else {
                // Empty input shows a short toast with the same text as the field's hint.
                Toast.makeText(getContext(), "请输入激活码", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new drawable on every call. available picks the full orange "#FE6917"; otherwise
     * the lighter "#FFC3A2" is used.
     */
    private void refreshButtonDrawable(View view, boolean available) {
        GradientDrawable drawableBackground = new GradientDrawable();
        drawableBackground.setShape(GradientDrawable.RECTANGLE);
        drawableBackground.setCornerRadius(getSizeAdapter().realSize(15));
        drawableBackground.setColor(Color.parseColor(available ? "#FE6917" : "#FFC3A2"));
        view.setBackground(drawableBackground);
    }

    /**
     * The cancel button gets an outline only: no fill colour is set, just a 1-unit stroke in the
     * same orange as the activate button.
     */
    private void refreshCancelButtonDrawable(View view) {
        GradientDrawable drawableBackground = new GradientDrawable();
        drawableBackground.setStroke(getSizeAdapter().realSize(1), Color.parseColor("#FE6917"));
        drawableBackground.setCornerRadius(getSizeAdapter().realSize(15));
        view.setBackground(drawableBackground);
    }
}
