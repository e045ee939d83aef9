package com.obterex.sdk.fpx.advert.firebase;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String GCID = "0ea56b4bb0f83013f06d3e2d337f28fd4f648163";
  public static final boolean DEBUG = false;
  public static final String SDK_NAME = "fpx.advert.advert-firebase";
  public static final String SDK_VERSION = "2.71.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.advert.firebase";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024.09.04-14.20.48";
  public static final String FPX_VERSION = "2.7.1";
}
