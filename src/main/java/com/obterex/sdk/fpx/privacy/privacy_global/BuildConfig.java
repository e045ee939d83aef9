package com.obterex.sdk.fpx.privacy.privacy_global;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.privacy.privacy_global";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2024.05.08-17:03:48";
    public static final String FPX_VERSION = "2.2.0";
    public static final String SDK_VERSION = "2.18.0";
    public static final String GCID = "7703e24779b3f5f3cc35b7e2a5f54ebd06b0c152";
}
