/*
 * Compile-time constants for the red packet API module's release build: application id, build
 * type, flavor and versions.
 */
package com.ralrino;

public final class RedPacketApiBuildConfig {
  public static final String APPLICATION_ID = "com.bytedance.ugame.module.redpakcet.api";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "tob";

  public static final int VERSION_CODE = 11201;

  public static final String VERSION_NAME = "1.1.2-bugfix";

  public static final boolean DEBUG = false;
}
