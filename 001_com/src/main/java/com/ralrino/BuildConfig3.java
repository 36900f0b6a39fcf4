/*
 * Build constants for a release build: debug off, application ID, flavor "cn", version code 4 and
 * version name 1.2.1.
 */
package com.ralrino;

public final class BuildConfig3 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.bdturing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cn";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.2.1";
}
