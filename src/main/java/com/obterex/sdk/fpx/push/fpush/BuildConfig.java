package com.obterex.sdk.fpx.push.fpush;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.push.fpush";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2024.09.04-14.15.22";
    public static final String FPX_VERSION = "2.7.1";
    public static final String SDK_VERSION = "3.0.2";
    public static final String GCID = "0ea56b4bb0f83013f06d3e2d337f28fd4f648163";
    public static final String SDK_NAME = "fpx.push.push-obterex";
}
