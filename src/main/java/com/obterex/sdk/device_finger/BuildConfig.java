package com.obterex.sdk.device_finger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.device_finger";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024.05.08-11:14:27";
  public static final String FPX_VERSION = "2.2.0";
  public static final String GCID = "e36e88aeb4965b453ba9c37a6a033f16f734dd0d";
  public static final String SDK_VERSION = "2.17.1";
}
