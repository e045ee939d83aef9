package com.obterex.sdk.fpx.platform.obterex_global;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.platform.obterex_global";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2024.08.26-11.27.39";
    public static final String GCID = "3d301d8fc3c730057d598d90f6fbaa65530d45c3";
    public static final String SDK_NAME = "fpx.platform.platform-obterex-global";
    public static final String SDK_VERSION = "3.7.8";
    public static final String FPX_VERSION = "2.7.0";
}
