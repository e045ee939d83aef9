package com.obterex.sdk.fpx.framework.push;

public final class BuildConfig {
  public static final String FPX_VERSION = "2.0.0";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.push";
  public static final String BUILD_TIME = "2024.03.27-18:36:13";
  public static final String SDK_VERSION = "3.0.0";
  public static final String GCID = "1410b31769ac72b11ed36c43e796aadf895bee45";
}
