/*
 * Compile-time constants for a release build of the framework module: its application id, build
 * type, flavor and version.
 */
package com.ralrino;

public final class FrameworkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ralrino.framework";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 11201;
  public static final String VERSION_NAME = "1.1.2-bugfix";
}
