package com.naver.gfpsdk.ext.fan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.naver.gfpsdk.ext.fan";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.naver.gfpsdk.ext.fan";
  public static final String PROVIDER_SDK_VERSION = "5.6.0";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String PHASE = "real";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "2.1.3";
}
