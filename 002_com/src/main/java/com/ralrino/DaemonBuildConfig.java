/*
 * Fixed build constants for the daemon module: the application id, a release build type with DEBUG
 * false, the flavor, and the version code and name.
 */
package com.ralrino;

public final class DaemonBuildConfig
{
    public static final String APPLICATION_ID = "com.bytedance.ralrino.module.daemon.impl";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "tob";
    public static final int VERSION_CODE = 15000;
    public static final String VERSION_NAME = "1.5.0.0";
}
