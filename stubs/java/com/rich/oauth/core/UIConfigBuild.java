// Stand-in for the RichAuth (rich.oauth) carrier one-tap login SDK: the auth page settings.
package com.rich.oauth.core;

import android.view.View;

import com.rich.oauth.callback.AuthLoginClickListener;
import com.rich.oauth.callback.AuthPageInListener;

/**
 * Settings of the one-tap auth page. The stand-in page uses the content view, the button text and
 * background, the privacy box and its tip, the theme, auto close and the listeners; the layout
 * offsets and sizes are accepted and not used.
 */
public class UIConfigBuild {
    View authContentView;
    int loginBtnBg;
    String loginBtnText;
    int loginBtnTextColor;
    boolean protocolSelected;
    String privacyContentText;
    String checkTipText;
    int themeId;
    boolean autoClose;
    AuthPageInListener pageInListener;
    AuthLoginClickListener clickListener;
    OnCheckboxCheckedChange checkedChange;
    OnPressBackListener pressBackListener;

    public interface OnCheckboxCheckedChange {
        void onCheckedChanged(boolean checked);
    }

    public interface OnPressBackListener {
        void onPressBack();
    }

    public static class Builder {
        private final UIConfigBuild config = new UIConfigBuild();

        public Builder setAuthContentView(View authContentView) {
            config.authContentView = authContentView;
            return this;
        }

        public Builder setStatusBar(int type, boolean dark) {
            return this;
        }

        public Builder setFitsSystemWindows(boolean fits) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            return this;
        }

        public Builder setNumberOffsetX(int x) {
            return this;
        }

        public Builder setNumberOffsetY(int y) {
            return this;
        }

        public Builder setLoginBtnBg(int loginBtnBg) {
            config.loginBtnBg = loginBtnBg;
            return this;
        }

        public Builder setLoginBtnText(String loginBtnText) {
            config.loginBtnText = loginBtnText;
            return this;
        }

        public Builder setLoginBtnTextSize(int size) {
            return this;
        }

        public Builder setLoginBtnTextBold(boolean bold) {
            return this;
        }

        public Builder setLoginBtnWidth(int width) {
            return this;
        }

        public Builder setLoginBtnHight(int height) {
            return this;
        }

        public Builder setLoginBtnTextColor(int loginBtnTextColor) {
            config.loginBtnTextColor = loginBtnTextColor;
            return this;
        }

        public Builder setLogBtnOffsetY_B(int y) {
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            return this;
        }

        public Builder setLogBtnMarginLeft(int margin) {
            return this;
        }

        public Builder setLogBtnMarginRight(int margin) {
            return this;
        }

        public Builder setProtocolSelected(boolean protocolSelected) {
            config.protocolSelected = protocolSelected;
            return this;
        }

        /**
         * The protocol names and links are dropped here, so the privacy box on the page shows only
         * the privacy text, with no clause links.
         */
        public Builder setProtocol(String name, String url) {
            return this;
        }

        public Builder setSecondProtocol(String name, String url) {
            return this;
        }

        public Builder setPrivacyContentText(String privacyContentText) {
            config.privacyContentText = privacyContentText;
            return this;
        }

        public Builder setPrivacyBookSymbol(boolean symbol) {
            return this;
        }

        public Builder setPrivacyAnimationBoolean(boolean animation) {
            return this;
        }

        public Builder setPrivacyColor(int clauseColor, int baseColor) {
            return this;
        }

        public Builder setPrivacyOffsetY(int y) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int y) {
            return this;
        }

        public Builder setPrivacyMarginLeft(int margin) {
            return this;
        }

        public Builder setPrivacyMarginRight(int margin) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setClauseBaseColor(int color) {
            return this;
        }

        public Builder setClauseColor(int color) {
            return this;
        }

        public Builder setIsGravityCenter(boolean center) {
            return this;
        }

        public Builder setCheckBoxLocation(int location) {
            return this;
        }

        public Builder setCheckBoxImageWidth(int width) {
            return this;
        }

        public Builder setCheckBoxImageheight(int height) {
            return this;
        }

        public Builder setPrivacyNavBgColor(int color) {
            return this;
        }

        public Builder setPrivacyNavTextColor(int color) {
            return this;
        }

        public Builder setPrivacyNavTextSize(int size) {
            return this;
        }

        public Builder setPrivacyNavReturnBackClauseLayoutResID(int layoutId) {
            return this;
        }

        /**
         * The way is dropped here, so the page always shows the check tip as a toast, even when
         * AUTHUNCHECKWAY_WINDOW asks for a dialog.
         */
        public Builder setUnCheckWay(int unCheckWay) {
            return this;
        }

        public Builder setCheckTipText(String checkTipText) {
            config.checkTipText = checkTipText;
            return this;
        }

        public Builder setAuthPageWindowMode(boolean windowMode) {
            return this;
        }

        public Builder setAuthPageWindowWith(int width) {
            return this;
        }

        public Builder setAuthPageWindowHight(int height) {
            return this;
        }

        public Builder setAuthPageWindowOffsetX(int x) {
            return this;
        }

        public Builder setAuthPageWindowOffsetY(int y) {
            return this;
        }

        public Builder setAuthPageWindowThemeId(int themeId) {
            config.themeId = themeId;
            return this;
        }

        public Builder setAuthPageWindowBottom(int bottom) {
            return this;
        }

        public Builder setBackButton(boolean back) {
            return this;
        }

        public Builder setAutoClosAuthPage(boolean autoClose) {
            config.autoClose = autoClose;
            return this;
        }

        public Builder setAppLanguageType(int type) {
            return this;
        }

        public Builder setAuthLoginPageInListener(AuthPageInListener pageInListener) {
            config.pageInListener = pageInListener;
            return this;
        }

        public Builder setAuthLoginClickListener(AuthLoginClickListener clickListener) {
            config.clickListener = clickListener;
            return this;
        }

        public Builder setOnCheckboxCheckedChange(OnCheckboxCheckedChange checkedChange) {
            config.checkedChange = checkedChange;
            return this;
        }

        public Builder setOnPressBackListener(OnPressBackListener pressBackListener) {
            config.pressBackListener = pressBackListener;
            return this;
        }

        public UIConfigBuild build() {
            return config;
        }
    }
}
