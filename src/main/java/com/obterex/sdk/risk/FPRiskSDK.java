/*
 * Runs a slide captcha before a risky login. initWithOrganization stores the organization and app
 * id that each later RiskView passes to the captcha, so it must be called before
 * showRiskWithLever. showRiskWithLever builds a RiskView on the UI thread, or answers 0 at once
 * when there is no activity. RiskView reloads the captcha after a failed slide. It reports a pass,
 * an error or a close through answer, which closes the view and tells the listener once.
 */
package com.obterex.sdk.risk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The login risk check: a captcha (ishumei) the user must pass before a risky login is sent
 * again. The listener gets 1 and the captcha ticket on a pass, 0 and "" when the user closes it
 * or the captcha fails to load.
 */
public class FPRiskSDK {

    private String organization;
    private String appId;

    private FPRiskSDK() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class InstanceImpl {
        private static final FPRiskSDK mInstance = new FPRiskSDK();
    }

    public static FPRiskSDK getInstance() {
        return InstanceImpl.mInstance;
    }

    public void initWithOrganization(String organization, String appId) {
        this.organization = organization;
        this.appId = appId;
    }

    /**
     * level 2 asks a captcha before the login is sent again; level 3 is the blocking check.
     */
    public void showRiskWithLever(int level, OnRiskListener listener) {
        FunLog.d("[FPRiskSDK] showRisk level {0}", level);
        ThreadUtil.runOnUI(() -> {
            Activity activity = FunSdk.getActivity();
            // With no activity to host the view, the listener gets 0 and an empty ticket right
            // away, on the UI thread.
            if (activity == null) {
                listener.onResult(0, "");
                return;
            }
            FunViewManager.showView(new RiskView(activity, level, listener));
        });
    }

    public interface OnRiskListener {
        void onResult(int result, String ticket);
    }

    /**
     * A dimmed page with the captcha in the middle and a close mark above it.
     */
    private class RiskView extends FunViewGroup<RiskView> {
        /**
         * Set by the first answer. Later close taps, errors or passes are ignored, so the listener
         * hears from this view only once.
         */
        private boolean answered;

        RiskView(Context context, int level, OnRiskListener listener) {
            super(context);
            // The design canvas is 1332 by 750 in landscape and swapped in portrait, so its long
            // side matches the screen's.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setAxureSize(1332, 750);
            } else {
                setAxureSize(750, 1332);
            }
            setGroupAndViewId("risk", "FPRiskView");
            setCancelable(false);
            setBackgroundColor(Color.parseColor("#90000000"));

            SmCaptchaWebView captcha = new SmCaptchaWebView(context);
            // The generated id lets the close mark's ABOVE and ALIGN_END rules refer to the
            // captcha.
            captcha.setId(android.view.View.generateViewId());
            SmCaptchaWebView.SmOption option = new SmCaptchaWebView.SmOption();
            option.setOrganization(organization);
            option.setAppId(appId);
            option.setMode("slide");
            Map<String, Object> ext = new HashMap<>();
            // The caller's level goes to the captcha as an extra option.
            ext.put("level", level);
            option.setExtOption(ext);
            int code = captcha.initWithOption(option, new SmCaptchaWebView.ResultListener() {
                @Override
                public void onReady() {
                }

                @Override
                public void onError(int code) {
                    FunLog.w("[FPRiskSDK] captcha error {0}", code);
                    answer(listener, 0, "");
                }

                @Override
                public void onSuccess(CharSequence rid, boolean pass) {
                    if (pass) {
                        answer(listener, 1, rid.toString());
                    } else {
                        // A failed slide is not an answer. The captcha reloads and the view stays
                        // open.
                        captcha.reloadCaptcha();
                    }
                }
            });
            // An init failure is only logged. The view is still built and shown, so the close mark
            // is the user's way out unless onError answers.
            if (code != SmCaptchaWebView.SMCAPTCHA_SUCCESS) {
                FunLog.w("[FPRiskSDK] captcha init failed {0}", code);
            }
            int width = getSizeAdapter().realSize(500);
            // Height keeps a 2.9:2 ratio to width. For example, a width of 580 px gives 580 / 2.9
            // * 2 = 400 px.
            RelativeLayout.LayoutParams captchaParams = new RelativeLayout.LayoutParams(width, (int) (width / 2.9f * 2));
            captchaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(captcha, captchaParams);

            TextView close = new TextView(context);
            close.setText("\u2715");
            close.setTextColor(Color.WHITE);
            close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            close.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(60), getSizeAdapter().realSize(60));
            closeParams.addRule(RelativeLayout.ABOVE, captcha.getId());
            closeParams.addRule(RelativeLayout.ALIGN_END, captcha.getId());
            addView(close, closeParams);
            // Closing counts as a refusal: result 0 with an empty ticket.
            close.setOnClickListener(v -> answer(listener, 0, ""));
        }

        private void answer(OnRiskListener listener, int result, String ticket) {
            if (answered) {
                return;
            }
            answered = true;
            closeCurrentView();
            listener.onResult(result, ticket);
        }
    }
}
