package com.obterex.sdk.bi_test;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.bi_test";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024.02.28-18:23:07";
  public static final String FPX_VERSION = "1.17.6";
  public static final String GCID = "2cf5c4ac31f32c6163a3e026d0317fd73d6a0dd5";
  public static final String SDK_VERSION = "2.0.1";
}
