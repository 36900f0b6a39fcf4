/*
 * Looks up the platform's CompatibilityInfo class by reflection and reads its
 * DEFAULT_COMPATIBILITY_INFO static field, caching both in static fields so later calls skip the
 * lookup.
 */
package com.ralrino;

public class CompatInfoHelper {

    private static Class compatibilityInfoClass = null;
    private static Object defaultCompatibilityInfo = null; // CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO

    private static Class getCompatibilityInfoClass() {
        if (compatibilityInfoClass == null) {
            try {
                compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");
            } catch (ClassNotFoundException e) {
            }
        }
        return compatibilityInfoClass;
    }

    public static Object getDefaultCompatibilityInfo() {
        // An IllegalAccessException is swallowed and leaves the cache null, so the next call tries
        // the read again.
        if (defaultCompatibilityInfo == null) {
            try {
                defaultCompatibilityInfo = ReflectUtils.readStaticField(getCompatibilityInfoClass(), "DEFAULT_COMPATIBILITY_INFO");
            } catch (IllegalAccessException e) {
            }
        }
        return defaultCompatibilityInfo;
    }
}
