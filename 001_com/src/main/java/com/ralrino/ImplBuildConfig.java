/*
 * Holds build-time constants; WebSettingsHelper appends VERSION_NAME from here to the WebView user
 * agent when FlavorUtilKt.isCnFlavor() returns false.
 */
package com.ralrino;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class ImplBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.webview_impl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 11201;
  public static final String VERSION_NAME = "1.1.2-bugfix";
}
