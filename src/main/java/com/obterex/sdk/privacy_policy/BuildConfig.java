package com.obterex.sdk.privacy_policy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.privacy_policy";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_NAME = "fp.obterex.privacy-policy";
  public static final String SDK_VERSION = "2.18.1";
  public static final String FPX_VERSION = "2.3.0";
  public static final String BUILD_TIME = "2024.05.31-21.02.21";
  public static final String GCID = "310512a114bb6e8cce3b089b5fdfa0b107eedaea";
}
