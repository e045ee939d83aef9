/*
 * Carries the title, body text, two button labels and background colour of a popup. The Builder
 * starts from resource strings and a fixed colour and lets callers override any of them through
 * chained setters. build then copies the current values into a new config. A config created with
 * new directly has every field null.
 */
package com.obterex.sdk.account.bean;

import com.milavia.sdk.base.utils.FunResUtil;

/**
 * 用于弹窗显示的辅助类
 * 该类的信息全部可选传
 */
public class FPPageConfig {
    private String title;
    private String pageConetnt;
    private String btnOnetext;
    private String btnTwotext;
    /**
     * Colour as a string. The Builder's default "#88000000" is black with an alpha of 0x88, which
     * is 136 of 255, about half transparent.
     */
    private String wholePageColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageConetnt() {
        return pageConetnt;
    }

    public void setPageConetnt(String pageConetnt) {
        this.pageConetnt = pageConetnt;
    }

    public String getBtnOnetext() {
        return btnOnetext;
    }

    public void setBtnOnetext(String btnOnetext) {
        this.btnOnetext = btnOnetext;
    }

    public String getBtnTwotext() {
        return btnTwotext;
    }

    public void setBtnTwotext(String btnTwotext) {
        this.btnTwotext = btnTwotext;
    }

    public String getWholePageColor() {
        return wholePageColor;
    }

    public void setWholePageColor(String wholePageColor) {
        this.wholePageColor = wholePageColor;
    }

    public static class Builder {
        private String title;
        private String pageConetnt;
        private String btnOnetext;
        private String btnTwotext;
        private String wholePageColor;

        /**
         * Defaults are resolved once, at construction. Setters replace them, and passing null
         * replaces a default with null rather than restoring it.
         */
        public Builder() {
            title = FunResUtil.getString("fp_account_ui__social_bind_cancel_tips");
            pageConetnt = FunResUtil.getString("fp_account_ui__delete_content");
            btnOnetext = FunResUtil.getString("fp_account_ui__social_bind_cancel");
            btnTwotext = FunResUtil.getString("fp_account_ui__confirm");
            wholePageColor = "#88000000";
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPageConetnt(String pageConetnt) {
            this.pageConetnt = pageConetnt;
            return this;
        }

        public Builder setBtnOnetext(String btnOnetext) {
            this.btnOnetext = btnOnetext;
            return this;
        }

        public Builder setBtnTwotext(String btnTwotext) {
            this.btnTwotext = btnTwotext;
            return this;
        }

        public Builder setWholePageColor(String wholePageColor) {
            this.wholePageColor = wholePageColor;
            return this;
        }

        /**
         * Each call creates a separate config, so one Builder can produce several configs, and
         * later setter calls do not change configs already built.
         */
        public FPPageConfig build() {
            FPPageConfig config = new FPPageConfig();
            config.setTitle(title);
            config.setPageConetnt(pageConetnt);
            config.setWholePageColor(wholePageColor);
            config.setBtnOnetext(btnOnetext);
            config.setBtnTwotext(btnTwotext);
            return config;
        }
    }
}
