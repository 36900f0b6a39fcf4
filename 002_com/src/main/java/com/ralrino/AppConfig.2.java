package com.ralrino;

/**
 * Compile-time constants: referencing classes inline these values, so edits take effect only after
 * those classes are recompiled.
 */
public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ralrino.module";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 15000;
  public static final String VERSION_NAME = "1.5.0.0";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String PLACEHOLDER_TOKEN = "XXXX";
  public static final String BASE_URL = "https://sdk-api.example/";
  public static final String CHANNEL = "union_dev";
  public static final String CLIENT_KEY = "YOUR_CLIENT_KEY";
}
