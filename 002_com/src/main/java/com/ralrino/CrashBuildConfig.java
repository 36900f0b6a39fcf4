/*
 * Fixed build constants for the crash library: a release build with debugging off, plus its
 * version code and version name.
 */
package com.ralrino;

/**
 * Build constants of the crash library.
 */
public final class CrashBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.crash";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 31118;
  public static final String VERSION_NAME = "3.1.1-alpha.18";
}
