package com.tordatia.sharedpower;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tordatia.sharedpower";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guanwang";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.4.1";
  public static final boolean LOG_DEBUG = false;
}
