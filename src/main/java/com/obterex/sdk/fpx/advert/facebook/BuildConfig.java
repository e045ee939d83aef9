package com.obterex.sdk.fpx.advert.facebook;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String GCID = "3d301d8fc3c730057d598d90f6fbaa65530d45c3";
  public static final boolean DEBUG = false;
  public static final String SDK_NAME = "fpx.advert.advert-facebook";
  public static final String SDK_VERSION = "3.7.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.advert.facebook";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024.08.26-14.10.12";
  public static final String FPX_VERSION = "2.7.0";
}
