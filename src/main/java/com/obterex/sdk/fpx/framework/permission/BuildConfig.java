package com.obterex.sdk.fpx.framework.permission;

public final class BuildConfig {
  public static final String FPX_VERSION = "2.7.1";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_NAME = "fpx.framework.wrapper-permission";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.permission";
  public static final String BUILD_TIME = "2024.09.09-17.00.21";
  public static final String SDK_VERSION = "3.0.2";
  public static final String GCID = "9aa13dad8d6434d5d3c8886c81f16efc03d8a72b";
}
