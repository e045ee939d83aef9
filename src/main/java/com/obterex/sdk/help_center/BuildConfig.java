package com.obterex.sdk.help_center;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.help_center";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2024.08.01-17.19.18";
    public static final String FPX_VERSION = "2.6.0";
    public static final String SDK_VERSION = "3.6.0";
    public static final String GCID = "06936a5ef9e6432ab664649345b4e61dc4b67758";
    public static final String SDK_NAME = "fp.obterex.help-center";
}
