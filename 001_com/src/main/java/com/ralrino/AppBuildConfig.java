/*
 * Generated build constants for the app module. They add app identity, base URL, channel and
 * commit values to the usual debug, build type, flavor and version fields. As static final
 * constants, Java inlines them into any code that reads them.
 */
package com.ralrino;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ralrino.module";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 11201;
  public static final String VERSION_NAME = "1.1.2-bugfix";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String APP_KEY = "XXXX";
  public static final String BASE_URL = "https://sdk.example/";
  public static final String CHANNEL = "union_dev";
  public static final String COMMIT_ID = "206aac570";
}
