package com.ralrino;

/**
 * These are compile-time constants and are copied into the classes that use them, so those classes
 * must be rebuilt after a change.
 */
public final class BuildConfig2 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ralrino.framework.spi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 11201;
  public static final String VERSION_NAME = "1.1.2-bugfix";
}
