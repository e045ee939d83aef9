package com.obterex.sdk.fpx.privacy;

/**
 * Default policy and agreement URLs of the privacy module, read from "company_privacy".
 */
public class Config {
    public String defaultPrivacyPolicy = "";
    public String defaultUserAgreement = "";
}
