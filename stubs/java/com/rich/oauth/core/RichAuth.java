// Stand-in for the RichAuth (rich.oauth) carrier one-tap login SDK: no carrier, the device's number is made from its id.
package com.rich.oauth.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The one-tap login: init with the app id, prefetch the device's number, then the auth page. Its
 * login button answers a token that carries the number ("ra." + Base64 of it) and the carrier
 * "mobile"; the account server reads the number back from the token.
 */
public class RichAuth {

    private static final RichAuth INSTANCE = new RichAuth();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String appId;
    private Dialog page;

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, InitCallback callback) {
        this.appId = appId;
        main.post(() -> {
            if (appId == null || appId.isEmpty()) {
                callback.onInitFailure("{\"code\":60001,\"msg\":\"no app id\"}");
            } else {
                callback.onInitSuccess();
            }
        });
    }

    public void setDebugMode(boolean debug) {
    }

    public void setOverTime(int ms) {
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        main.post(() -> {
            if (appId == null) {
                callback.onPreLoginFailure("{\"code\":60002,\"msg\":\"not initialised\"}");
            } else {
                callback.onPreLoginSuccess();
            }
        });
    }

    public void login(Activity activity, UIConfigBuild config, TokenCallback callback) {
        if (appId == null) {
            callback.onTokenFailureResult("{\"code\":60002,\"msg\":\"no prefetch\"}");
            return;
        }
        // No mobile operator is asked here. The number comes from the Android id, and the token
        // carries it as plain Base64, whereas a carrier one-tap SDK gets its token from the
        // operator's network.
        String number = number(activity);
        closeOauthPage();
        page = config.themeId != 0 ? new Dialog(activity, config.themeId) : new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        if (config.authContentView != null) {
            if (config.authContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) config.authContentView.getParent()).removeView(config.authContentView);
            }
            content.addView(config.authContentView);
        }
        TextView numberView = new TextView(activity);
        numberView.setText(number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        numberView.setTextColor(Color.BLACK);
        content.addView(numberView);
        CheckBox privacy = new CheckBox(activity);
        privacy.setText(config.privacyContentText);
        privacy.setChecked(config.protocolSelected);
        privacy.setOnCheckedChangeListener((button, checked) -> {
            if (config.checkedChange != null) config.checkedChange.onCheckedChanged(checked);
        });
        TextView loginButton = new TextView(activity);
        loginButton.setText(config.loginBtnText);
        loginButton.setTextColor(config.loginBtnTextColor != 0 ? config.loginBtnTextColor : Color.WHITE);
        loginButton.setGravity(Gravity.CENTER);
        if (config.loginBtnBg != 0) {
            loginButton.setBackgroundResource(config.loginBtnBg);
        }
        loginButton.setOnClickListener(v -> {
            if (!privacy.isChecked()) {
                Toast.makeText(activity, config.checkTipText, Toast.LENGTH_SHORT).show();
                return;
            }
            if (config.clickListener != null) config.clickListener.onLoginClickStart(activity, new JSONObject());
            String token = "ra." + Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            Log.d("RichAuth", "token for " + number);
            callback.onTokenSuccessResult(token, "mobile");
            if (config.clickListener != null) config.clickListener.onLoginClickComplete(activity, new JSONObject());
            if (config.autoClose) closeOauthPage();
        });
        content.addView(loginButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        content.addView(privacy);
        page.setContentView(content);
        page.setOnCancelListener(d -> {
            if (config.pressBackListener != null) config.pressBackListener.onPressBack();
        });
        page.show();
        if (config.pageInListener != null) config.pageInListener.onAuthPageInSuccess(new JSONObject());
    }

    public void closeOauthPage() {
        if (page != null && page.isShowing()) {
            page.dismiss();
        }
        page = null;
    }

    /**
     * The device's "own" number: 1 and ten digits from the Android id.
     */
    private static String number(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        long digits = Math.abs((long) String.valueOf(id).hashCode()) % 10_000_000_000L;
        return String.format("1%010d", digits);
    }
}
