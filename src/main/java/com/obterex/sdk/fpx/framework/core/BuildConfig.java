package com.obterex.sdk.fpx.framework.core;

// Fields from Library build config

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.core";
  public static final String SDK_NAME = "fpx.framework.core";
  public static final String SDK_VERSION = "3.7.7";
  public static final String FPX_VERSION = "2.7.1";
  public static final String GCID = "9aa13dad8d6434d5d3c8886c81f16efc03d8a72b";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024.09.09-16.59.20";
}
