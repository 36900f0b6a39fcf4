/*
 * Field names for the patch config JSON. RemoteMossFetcher writes patch and debug into the
 * request, and reads offline, url, md5 and backup_urls from each entry of the response's patch
 * array.
 */
package com.ralrino;

public class JsonKeys {
    public static final String KEY_PATCH = "patch";
    public static final String KEY_DEBUG = "debug";
    public static final String DATA = "data";
    public static final String KEY_PATCH_NAME = "patch_name";
    public static final String KEY_VERSION_CODE = "versioncode";
    public static final String KEY_OFFLINE = "offline";
    public static final String KEY_WIFI_ONLY = "wifionly";
    public static final String URL = "url";
    public static final String MD5 = "md5";
    public static final String KEY_BACKUP_URLS = "backup_urls";
}
