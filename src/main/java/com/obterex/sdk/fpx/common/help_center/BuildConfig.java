package com.obterex.sdk.fpx.common.help_center;

@SuppressWarnings({"RedundantSuppression", "unused", "NDJavaCodeInXml"})
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String SDK_NAME = "fpx.common.help-center";
    public static final String SDK_VERSION = "3.6.2";
    public static final String BUILD_TIME = "2024.08.07-10.30.13";
    public static final String GCID = "505b0c9f3f31e223dea71cd95812f79eb267055b";
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.common.help_center";
    public static final String FPX_VERSION = "2.6.1";
}
