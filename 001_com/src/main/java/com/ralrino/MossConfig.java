/*
 * Holds the patch config endpoint and fixed file and class names. getBaseUrl returns the URL
 * stored through setBaseUrl, or an https URL built from API_HOST_SI and BASE_PATH when that URL is
 * null or empty.
 */
package com.ralrino;

public class MossConfig {

    private static final String BASE_PATH = "/api/plugin/config/v3/";
    public static final String API_HOST_SI = "security.snssdk.com";
    /**
     * This field is static and unsynchronized, so one setBaseUrl call changes the URL for every
     * later remote fetch in the process.
     */
    private static String baseUrl;
    public static final String DEX_FILE_NAME = "classes.dex";
    public static final String ROBUST_SUFFIX = "_robust";
    public static final String ROBUST_NAME = "robust";
    public static final String PATCH_SDK_KEY = "patch_sdk_key";
    public static final String PATCH_SDK_VERSION_KEY = "patch_sdk_version_key";
    public static final String IES_PATCH_SDK_NAME = "ies_patch_sdk";
    public static final String PATCHES_INFO_CLASS = "com.bytedance.ies.patch.PatchesInfoImpl";
    public static final String PATCH_SDK_DIR = "patch_sdk_dir";

    public static String getBaseUrl() {
        return baseUrl != null && baseUrl.length() > 0 ? baseUrl : "https://" + API_HOST_SI + BASE_PATH;
    }

    public static void setBaseUrl(String baseUrl) {
        MossConfig.baseUrl = baseUrl;
    }
}
