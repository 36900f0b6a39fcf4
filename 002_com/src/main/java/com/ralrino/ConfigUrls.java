/*
 * Holds string constants for patch file and SDK names, and builds the config endpoint URL. It
 * returns an override set through setBaseUrl when that value is non-empty, and otherwise the
 * default host over HTTPS followed by the versioned config path.
 */
package com.ralrino;

public class ConfigUrls {
  public static final String DEFAULT_HOST = "hotfix.example";
  private static final String CONFIG_PATH_PREFIX = "/api/plugin/config/v3/";
  /**
   * Null until setBaseUrl is called; an empty string also falls back to the default URL.
   */
  private static String baseUrl;

  public static final String DEX_FILE_NAME = "classes.dex";
  public static final String ROBUST_SUFFIX = "_robust";
  public static final String ROBUST_DIR = "robust";
  public static final String PATCH_SDK_KEY = "patch_sdk_key";
  public static final String PATCH_SDK_VERSION_KEY = "patch_sdk_version_key";
  public static final String PATCH_SDK_PACKAGE = "ies_patch_sdk";
  public static final String PATCHES_INFO_CLASS = "com.bytedance.ies.patch.PatchesInfoImpl";
  public static final String PATCH_SDK_DIR = "patch_sdk_dir";

  public static String getConfigUrl() {
    if (baseUrl != null && baseUrl.length() > 0) {
      return baseUrl;
    }
    return "https://" + DEFAULT_HOST + CONFIG_PATH_PREFIX;
  }

  public static void setBaseUrl(String url) {
    baseUrl = url;
  }
}
