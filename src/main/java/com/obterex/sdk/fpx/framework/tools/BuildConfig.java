package com.obterex.sdk.fpx.framework.tools;

public final class BuildConfig {
  public static final String FPX_VERSION = "2.4.0";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_NAME = "fpx.framework.wrapper-tools";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.tools";
  public static final String BUILD_TIME = "2024.06.25-20.21.55";
  public static final String SDK_VERSION = "3.4.1";
  public static final String GCID = "2e209382d61c3a858b10659860caea38dc63becb";
}
