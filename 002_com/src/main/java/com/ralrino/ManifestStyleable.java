/*
 * Translates an attribute name of the form AndroidManifestPermission_x, AndroidManifestActivity_x
 * or AndroidManifestProvider_x into a fixed integer index by comparing it with each known name in
 * turn. The index is a position within one group. The permission and provider groups both start at
 * 0, so the same number stands for a different attribute depending on the prefix. Only the names
 * listed in attrIndex are recognised, and any other name produces null.
 */
package com.ralrino;

// Maps a manifest styleable attribute name to its index within its styleable array.
public class ManifestStyleable {
    /**
     * Permission group: ten consecutive indices from 0 through 9, checked by attrIndex in this
     * same order.
     */
    private static final int PERMISSION_LABEL = 0;
    private static final int PERMISSION_ICON = 1;
    private static final int PERMISSION_NAME = 2;
    private static final int PERMISSION_PROTECTION_LEVEL = 3;
    private static final int PERMISSION_GROUP = 4;
    private static final int PERMISSION_DESCRIPTION = 5;
    private static final int PERMISSION_LOGO = 6;
    private static final int PERMISSION_FLAGS = 7;
    private static final int PERMISSION_BANNER = 8;
    private static final int PERMISSION_ROUND_ICON = 9;
    /**
     * The only activity attribute mapped here; its index stands alone and does not start a run at
     * 0.
     */
    private static final int ACTIVITY_SINGLE_USER = 28;
    /**
     * Provider group: 23 consecutive indices from 0 through 22 that overlap the permission
     * numbers, so PROVIDER_LABEL and PERMISSION_LABEL are both 0.
     */
    private static final int PROVIDER_LABEL = 0;
    private static final int PROVIDER_ICON = 1;
    private static final int PROVIDER_NAME = 2;
    private static final int PROVIDER_PERMISSION = 3;
    private static final int PROVIDER_READ_PERMISSION = 4;
    private static final int PROVIDER_WRITE_PERMISSION = 5;
    private static final int PROVIDER_ENABLED = 6;
    private static final int PROVIDER_EXPORTED = 7;
    private static final int PROVIDER_PROCESS = 8;
    private static final int PROVIDER_MULTIPROCESS = 9;
    private static final int PROVIDER_AUTHORITIES = 10;
    private static final int PROVIDER_SYNCABLE = 11;
    private static final int PROVIDER_INIT_ORDER = 12;
    private static final int PROVIDER_GRANT_URI_PERMISSIONS = 13;
    private static final int PROVIDER_DESCRIPTION = 14;
    private static final int PROVIDER_LOGO = 15;
    private static final int PROVIDER_SINGLE_USER = 16;
    private static final int PROVIDER_BANNER = 17;
    private static final int PROVIDER_DIRECT_BOOT_AWARE = 18;
    private static final int PROVIDER_ROUND_ICON = 19;
    private static final int PROVIDER_VISIBLE_TO_INSTANT_APPS = 20;
    private static final int PROVIDER_SPLIT_NAME = 21;
    private static final int PROVIDER_FORCE_URI_PERMISSIONS = 22;

    /**
     * Returns a boxed Integer or null, typed as Object, so callers must test for null and cast
     * before using the result as an index. Each comparison calls equals on the literal, so a null
     * name matches nothing and yields null instead of throwing. No name is listed twice, so the
     * order of the checks changes only how many comparisons run. For example,
     * AndroidManifestProvider_authorities fails 21 comparisons, matches on the 22nd and returns
     * 10.
     */
    public static Object attrIndex(String name) {
        if ("AndroidManifestPermission_label".equals(name)) {
            return PERMISSION_LABEL;
        }
        if ("AndroidManifestPermission_icon".equals(name)) {
            return PERMISSION_ICON;
        }
        if ("AndroidManifestPermission_name".equals(name)) {
            return PERMISSION_NAME;
        }
        if ("AndroidManifestPermission_protectionLevel".equals(name)) {
            return PERMISSION_PROTECTION_LEVEL;
        }
        if ("AndroidManifestPermission_permissionGroup".equals(name)) {
            return PERMISSION_GROUP;
        }
        if ("AndroidManifestPermission_description".equals(name)) {
            return PERMISSION_DESCRIPTION;
        }
        if ("AndroidManifestPermission_logo".equals(name)) {
            return PERMISSION_LOGO;
        }
        if ("AndroidManifestPermission_permissionFlags".equals(name)) {
            return PERMISSION_FLAGS;
        }
        if ("AndroidManifestPermission_banner".equals(name)) {
            return PERMISSION_BANNER;
        }
        if ("AndroidManifestPermission_roundIcon".equals(name)) {
            return PERMISSION_ROUND_ICON;
        }
        if ("AndroidManifestActivity_singleUser".equals(name)) {
            // Returns the literal 28, which equals ACTIVITY_SINGLE_USER.
            return 28;
        }
        // Provider names are matched from here on, each returning its PROVIDER_ constant.
        if ("AndroidManifestProvider_label".equals(name)) {
            return PROVIDER_LABEL;
        }
        if ("AndroidManifestProvider_icon".equals(name)) {
            return PROVIDER_ICON;
        }
        if ("AndroidManifestProvider_name".equals(name)) {
            return PROVIDER_NAME;
        }
        if ("AndroidManifestProvider_permission".equals(name)) {
            return PROVIDER_PERMISSION;
        }
        if ("AndroidManifestProvider_readPermission".equals(name)) {
            return PROVIDER_READ_PERMISSION;
        }
        if ("AndroidManifestProvider_writePermission".equals(name)) {
            return PROVIDER_WRITE_PERMISSION;
        }
        if ("AndroidManifestProvider_enabled".equals(name)) {
            return PROVIDER_ENABLED;
        }
        if ("AndroidManifestProvider_exported".equals(name)) {
            return PROVIDER_EXPORTED;
        }
        if ("AndroidManifestProvider_process".equals(name)) {
            return PROVIDER_PROCESS;
        }
        if ("AndroidManifestProvider_multiprocess".equals(name)) {
            return PROVIDER_MULTIPROCESS;
        }
        if ("AndroidManifestProvider_authorities".equals(name)) {
            return PROVIDER_AUTHORITIES;
        }
        if ("AndroidManifestProvider_syncable".equals(name)) {
            return PROVIDER_SYNCABLE;
        }
        if ("AndroidManifestProvider_initOrder".equals(name)) {
            return PROVIDER_INIT_ORDER;
        }
        if ("AndroidManifestProvider_grantUriPermissions".equals(name)) {
            return PROVIDER_GRANT_URI_PERMISSIONS;
        }
        if ("AndroidManifestProvider_description".equals(name)) {
            return PROVIDER_DESCRIPTION;
        }
        if ("AndroidManifestProvider_logo".equals(name)) {
            return PROVIDER_LOGO;
        }
        if ("AndroidManifestProvider_singleUser".equals(name)) {
            return PROVIDER_SINGLE_USER;
        }
        if ("AndroidManifestProvider_banner".equals(name)) {
            return PROVIDER_BANNER;
        }
        if ("AndroidManifestProvider_directBootAware".equals(name)) {
            return PROVIDER_DIRECT_BOOT_AWARE;
        }
        if ("AndroidManifestProvider_roundIcon".equals(name)) {
            return PROVIDER_ROUND_ICON;
        }
        if ("AndroidManifestProvider_visibleToInstantApps".equals(name)) {
            return PROVIDER_VISIBLE_TO_INSTANT_APPS;
        }
        if ("AndroidManifestProvider_splitName".equals(name)) {
            return PROVIDER_SPLIT_NAME;
        }
        if ("AndroidManifestProvider_forceUriPermissions".equals(name)) {
            return PROVIDER_FORCE_URI_PERMISSIONS;
        }
        // Reached for unknown names, for names that differ only in letter case, and for null.
        return null;
    }
}
