package com.obterex.sdk.fpx.advert.appsflyer;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String GCID = "1df54ecd113846b0748c9b2251df5e29c112f1b3";
  public static final boolean DEBUG = false;
  public static final String SDK_NAME = "fpx.advert.advert-appsflyer";
  public static final String SDK_VERSION = "3.5.1";
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.advert.appsflyer";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024.07.11-11.15.55";
  public static final String FPX_VERSION = "2.5.0";
}
