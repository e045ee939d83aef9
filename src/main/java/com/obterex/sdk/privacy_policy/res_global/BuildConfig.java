package com.obterex.sdk.privacy_policy.res_global;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.privacy_policy.res_global";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_NAME = "fp.obterex.privacy-policy-res-global";
  public static final String SDK_VERSION = "2.71.0";
  public static final String FPX_VERSION = "2.7.1";
  public static final String BUILD_TIME = "2024.09.04-14.07.39";
  public static final String GCID = "0ea56b4bb0f83013f06d3e2d337f28fd4f648163";
}
