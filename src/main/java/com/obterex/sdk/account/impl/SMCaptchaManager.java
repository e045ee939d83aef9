/*
 * Builds a slide-captcha web view from the build info, shows it over a host view or inside a
 * dialog, and checks the token it yields with the account server. Both show methods wrap the view
 * in a full-screen layer. They give getView a listener that tears the layer down on a load error
 * or on a server-accepted token, and that reloads the puzzle in place when the server rejects the
 * token. The captchaView field is shared state: each show call overwrites it, and releaseCaptcha
 * clears it only while it still holds the view being removed.
 */
package com.obterex.sdk.account.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.api.FPAccountAPI;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.widget.FPSMCaptchaDialog;
import com.ishumei.sdk.captcha.SmCaptchaWebView;

import java.util.HashMap;

public class SMCaptchaManager {

    private static final String TAG = "SMCaptchaManager";

    /**
     * Called after the server accepts a captcha token, and before the layer holding the captcha is
     * removed.
     */
    public interface OnSmCaptchaListener {
        void onSuccess();
    }

    private static SMCaptchaManager instance = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SMCaptchaManager getInstance() {
        if (null == instance) {
            instance = new SMCaptchaManager();
        }
        return instance;
    }

    /**
     * Creates a new captcha web view in slide mode, taking organization and app id from the build
     * info and the tip text from string resources. A non-success init code is only logged, so the
     * view is returned whether or not init worked.
     */
    public SmCaptchaWebView getView(final Context context, SmCaptchaWebView.ResultListener resultListener) {
        SmCaptchaWebView smCaptchaWebView = new SmCaptchaWebView(context);
        SmCaptchaWebView.SmOption option = new SmCaptchaWebView.SmOption();
        option.setOrganization(ConfigManager.getInstance().getBuildInfo().SmVOrganization);
        option.setAppId(ConfigManager.getInstance().getBuildInfo().SmVAppid);
        option.setMode("slide");
        option.setTipMessage(FunResUtil.getString("fp_account_ui__sm_verify_tips"));
        HashMap<String, Object> extOption = new HashMap<>();
        // The lang option is en when the app is global and zh-cn otherwise.
        if (FunLanguageUtils.isAPPGlobal()) {
            extOption.put("lang", "en");
        } else {
            extOption.put("lang", "zh-cn");
        }
        option.setExtOption(extOption);
        int code = smCaptchaWebView.initWithOption(option, resultListener);
        if (SmCaptchaWebView.SMCAPTCHA_SUCCESS != code) {
            Log.e(TAG, "init failed:" + code);
        }
        return smCaptchaWebView;
    }

    // captcha view
    private SmCaptchaWebView captchaView;

    /**
     * Returns the layer's first child when it is a captcha web view, otherwise null. An empty
     * layer also gives null, because getChildAt(0) returns null there and instanceof is false for
     * null.
     */
    private static SmCaptchaWebView captchaIn(ViewGroup containLayout) {
        View child = containLayout.getChildAt(0);
        return child instanceof SmCaptchaWebView ? (SmCaptchaWebView) child : null;
    }

    /**
     * Detaches and destroys the captcha inside containLayout, and does nothing when there is none,
     * so a second call is harmless. captchaView is cleared only if it still refers to this view,
     * because a later show call may already have replaced it.
     */
    private void releaseCaptcha(ViewGroup containLayout) {
        SmCaptchaWebView view = captchaIn(containLayout);
        if (view == null) {
            return;
        }
        containLayout.removeView(view);
        if (captchaView == view) {
            captchaView = null;
        }
        view.destroy();
    }

    /**
     * Lays a dimmed full-screen layer over viewGroup with the captcha centred in it. A load error
     * or a server-accepted token removes the layer. A server rejection keeps it and reloads the
     * puzzle. captchaView points at the view from the latest call until that view is released.
     */
    public void showSmCaptcha(final Context context, final ViewGroup viewGroup,
                              FunSizeAdapter sizeAdapter, final OnSmCaptchaListener listener) {
        final RelativeLayout containLayout = new RelativeLayout(context);
        containLayout.setBackgroundColor(Color.parseColor("#90000000"));
        containLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Clickable and focusable, so touches on the dimmed area are taken by this layer rather
        // than by the views beneath it.
        containLayout.setFocusable(true);
        containLayout.setClickable(true);
        // The height is twice the width divided by 2.9. If realSize gives 500, the height is 500 /
        // 2.9 * 2 ≈ 344.8, truncated to 344.
        int captchaWidth = sizeAdapter.realSize(500f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                captchaWidth, (int) (captchaWidth / 2.9f * 2));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        try {
            viewGroup.removeView(containLayout);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        // The listener captures this call's containLayout and viewGroup, so its callbacks act only
        // on their own layer even after captchaView has been reassigned.
        captchaView = getInstance().getView(context,
                new SmCaptchaWebView.ResultListener() {
                    @Override
                    public void onReady() {
                        FunLog.d(TAG, "showSmCaptcha | onReady");
                    }

                    @Override
                    public void onError(int code) {
                        FunLog.d(TAG, "showSmCaptcha | onError: " + code);
                        // The web view is destroyed before its layer leaves the host.
                        releaseCaptcha(containLayout);
                        viewGroup.removeView(containLayout);
                    }

                    @Override
                    public void onSuccess(CharSequence charSequence, boolean isPass) {
                        FunLog.d(TAG, "showSmCaptcha | onSuccess charSequence:" + charSequence + "   isPass:" + isPass);
                        // When isPass is false nothing is sent and the layer stays up.
                        if (isPass) {
                            // The layer closes only when the server replies with code 0; any other
                            // code shows its message and keeps the layer.
                            FPAccountAPI.verifySmCaptcha(charSequence.toString(), result -> {
                                if (result.code == 0) {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                    releaseCaptcha(containLayout);
                                    viewGroup.removeView(containLayout);
                                } else {
                                    FPToast.show(result.msg, false);
                                    // The view is looked up in the layer rather than read from
                                    // captchaView, which may now point at a later call's view.
                                    // Null means this layer's captcha was already released.
                                    SmCaptchaWebView shown = captchaIn(containLayout);
                                    if (shown != null) {
                                        shown.reloadCaptcha();
                                    }
                                }
                            });
                        }
                    }
                });
        // The captcha is placed in the layer before the layer is attached, so the two appear
        // together.
        containLayout.addView(captchaView, layoutParams);
        viewGroup.addView(containLayout);
    }

    /**
     * Follows the same flow as showSmCaptcha, except that the host is a new dialog shown through
     * the view manager and its size adapter sets the captcha size. Closing means dismissing the
     * dialog rather than removing the layer from a parent.
     */
    public void showSmCaptchaWithView(final OnSmCaptchaListener listener) {
        FPSMCaptchaDialog smCaptchaDialog = new FPSMCaptchaDialog(FunSdk.getActivity());
        FunViewManager.showView(smCaptchaDialog);
        final RelativeLayout containLayout = new RelativeLayout(smCaptchaDialog.getContext());
        containLayout.setBackgroundColor(Color.parseColor("#90000000"));
        containLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        containLayout.setFocusable(true);
        containLayout.setClickable(true);
        int captchaWidth = smCaptchaDialog.getSizeAdapter().realSize(500f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                captchaWidth, (int) (captchaWidth / 2.9f * 2));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        try {
            smCaptchaDialog.removeView(containLayout);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        captchaView = getInstance().getView(smCaptchaDialog.getContext(),
                new SmCaptchaWebView.ResultListener() {
                    @Override
                    public void onReady() {
                        FunLog.d(TAG, "showSmCaptcha | onReady");
                    }

                    @Override
                    public void onError(int code) {
                        FunLog.d(TAG, "showSmCaptcha | onError: " + code);
                        releaseCaptcha(containLayout);
                        // The dialog is dismissed with the layer still inside it.
                        smCaptchaDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(CharSequence charSequence, boolean isPass) {
                        FunLog.d(TAG, "showSmCaptcha | onSuccess charSequence:" + charSequence + "   isPass:" + isPass);
                        if (isPass) {
                            FPAccountAPI.verifySmCaptcha(charSequence.toString(), result -> {
                                if (result.code == 0) {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                    releaseCaptcha(containLayout);
                                    smCaptchaDialog.dismiss();
                                } else {
                                    FPToast.show(result.msg, false);
                                    SmCaptchaWebView shown = captchaIn(containLayout);
                                    if (shown != null) {
                                        shown.reloadCaptcha();
                                    }
                                }
                            });
                        }
                    }
                });
        containLayout.addView(captchaView, layoutParams);
        smCaptchaDialog.addView(containLayout);
    }
}
