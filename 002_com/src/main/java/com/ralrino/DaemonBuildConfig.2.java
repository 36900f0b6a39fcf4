package com.ralrino;

/**
 * Callers inline these compile-time constants, so changing them means rebuilding the modules that
 * use them.
 */
public final class DaemonBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ralrino.module.daemon.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 15000;
  public static final String VERSION_NAME = "1.5.0.0";
}
