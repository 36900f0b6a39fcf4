package com.ralrino;

/**
 * Compile-time constants are inlined into callers, so changes need those callers rebuilt.
 */
public final class CrashBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ralrino.module.crash.impl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 15000;
  public static final String VERSION_NAME = "1.5.0.0";
}
