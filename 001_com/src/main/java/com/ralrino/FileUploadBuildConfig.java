/*
 * Holds this module's fixed build constants: debugging off, a release build of its flavor, and its
 * version code and name.
 */
package com.ralrino;

public final class FileUploadBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bytedance.ralrino.module.fileupload.impl";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tob";
    public static final int VERSION_CODE = 11201;
    public static final String VERSION_NAME = "1.1.2-bugfix";
}
