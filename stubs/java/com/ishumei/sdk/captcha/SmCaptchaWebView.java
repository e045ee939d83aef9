// Stand-in for the ishumei (Shumei) captcha SDK's SmCaptchaWebView: no web page, a "slide" bar the user taps.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * The captcha view: the tip message and a slide bar. Sliding (a tap on the bar) passes the check
 * and hands the listener a fresh captcha ticket (rid) made from the organization, the app id and
 * a counter.
 */
public class SmCaptchaWebView extends LinearLayout {

    public static final int SMCAPTCHA_SUCCESS = 0;
    public static final int SMCAPTCHA_SDK_OPTION_EMPTY = 1001;

    private static int ridCount;

    private SmOption option;
    private ResultListener listener;
    private TextView slider;

    public SmCaptchaWebView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
    }

    public int initWithOption(SmOption option, ResultListener listener) {
        if (option == null || listener == null) {
            return SMCAPTCHA_SDK_OPTION_EMPTY;
        }
        this.option = option;
        this.listener = listener;
        removeAllViews();
        TextView tip = new TextView(getContext());
        tip.setText(option.tipMessage != null ? option.tipMessage : "Slide to verify");
        tip.setTextColor(Color.DKGRAY);
        tip.setGravity(Gravity.CENTER);
        addView(tip);
        slider = new TextView(getContext());
        slider.setText("\u27A4 slide");
        slider.setTextColor(Color.WHITE);
        slider.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        slider.setGravity(Gravity.CENTER);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(Color.parseColor("#FF2E7D32"));
        bar.setCornerRadius(8);
        slider.setBackground(bar);
        slider.setPadding(32, 16, 32, 16);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(24, 24, 24, 0);
        addView(slider, params);
        slider.setOnClickListener(v -> pass());
        post(listener::onReady);
        return SMCAPTCHA_SUCCESS;
    }

    private void pass() {
        if (listener == null) {
            return;
        }
        String rid;
        synchronized (SmCaptchaWebView.class) {
            rid = "sm-" + Integer.toHexString((option.organization + "|" + option.appId).hashCode()) + "-" + (++ridCount);
        }
        Log.d("SmCaptcha", "passed, rid " + rid);
        listener.onSuccess(rid, true);
    }

    public void reloadCaptcha() {
        if (listener != null) {
            post(listener::onReady);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String mode;
        private String tipMessage;
        private Map<String, Object> extOption;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setTipMessage(String tipMessage) {
            this.tipMessage = tipMessage;
        }

        public void setExtOption(Map<String, Object> extOption) {
            this.extOption = extOption;
        }
    }

    public interface ResultListener {
        void onReady();

        void onError(int code);

        void onSuccess(CharSequence rid, boolean pass);
    }
}
