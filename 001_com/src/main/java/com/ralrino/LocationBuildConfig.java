/*
 * Compile-time constants for the location module's release build: application id, build type,
 * flavor, version code and version name.
 */
package com.ralrino;

public final class LocationBuildConfig {
  public static final String APPLICATION_ID = "com.bytedance.ugame.module.location.impl";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "tob";

  public static final int VERSION_CODE = 11201;

  public static final String VERSION_NAME = "1.1.2-bugfix";

  public static final boolean DEBUG = false;
}
