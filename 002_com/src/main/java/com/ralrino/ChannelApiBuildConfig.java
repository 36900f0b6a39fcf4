package com.ralrino;

/**
 * Generated build constants for the channel API module. Version values match the framework module.
 */
public final class ChannelApiBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ugame.channelapi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 15000;
  public static final String VERSION_NAME = "1.5.0.0";
}
