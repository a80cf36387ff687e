package com.zalnerex.settings;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalnerex.settings";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "v1.2.1.20240904";
  public static final String BUILD_TIME_MILLIS_FORMATTED = "20240904/11:24:36.097";
  public static final boolean TINKER_ENABLE = Boolean.parseBoolean("true");
}
