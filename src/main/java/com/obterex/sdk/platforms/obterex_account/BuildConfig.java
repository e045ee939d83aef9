package com.obterex.sdk.platforms.obterex_account;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FPX_VERSION = "2.7.1";
  public static final String SDK_NAME = "fp.platforms.obterex-account";
  public static final String SDK_VERSION = "3.7.12";
  public static final String GCID = "3aaff52d514896c49073377bd6d4820c049ab596";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024.09.03-15.13.07";
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.platforms.obterex_account";
}
