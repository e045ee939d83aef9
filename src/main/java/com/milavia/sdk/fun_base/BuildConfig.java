package com.milavia.sdk.fun_base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.milavia.sdk.fun_base";
  public static final String BUILD_TYPE = "release";
  public static final String GCID = "9aa13dad8d6434d5d3c8886c81f16efc03d8a72b";
  public static final String FPX_VERSION = "2.7.1";
  public static final String SDK_NAME = "fp.plugins.fun-base";
  public static final String SDK_VERSION = "3.7.6";
  public static final String BUILD_TIME = "2024.09.09-17.00.51";
}
