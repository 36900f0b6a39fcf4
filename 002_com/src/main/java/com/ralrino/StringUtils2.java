/*
 * Null-tolerant string checks and long parsing. isBlank is the base test that isNotBlank, allBlank
 * and allNotBlank build on, and parseLongOrZero hands off to toLongOrDefault with a default of 0.
 * Every method except isSameText first asks PatchProxy for a substitute result and returns it when
 * isSupported is set.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class StringUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isBlank(String str) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "054ec30b6d8565242f0dbf024b461f06");
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (null == str) {
            return true;
        }
        // trim removes leading and trailing characters up to U+0020, so " \t\n" counts as blank,
        // while a string holding only U+00A0 does not.
        return str.trim().equals("");
    }

    public static boolean isNotBlank(String str) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "1f68d5edc0d405ee39d38f3dd24451be");
        return patchProxyResult.isSupported ? ((Boolean) patchProxyResult.result).booleanValue() : !isBlank(str);
    }

    public static boolean allBlank(String... strArr) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{strArr}, null, changeQuickRedirect, true, "c37c736168ff466e3333aa5449bb1a5f");
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // A null array reports all blank, as does an empty one, because its loop never runs.
        if (strArr == null) {
            return true;
        }
        for (String str : strArr) {
            if (!isBlank(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean allNotBlank(String... strArr) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{strArr}, null, changeQuickRedirect, true, "cbccb199b40719081cc31d5ec09bdc71");
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Unlike allBlank, null or empty input yields false, so with no arguments allBlank() is
        // true and allNotBlank() is false.
        if (strArr == null || strArr.length == 0) {
            return false;
        }
        for (String str : strArr) {
            if (isBlank(str)) {
                return false;
            }
        }
        return true;
    }

    public static long parseLongOrZero(String str) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "f91faa0cb5efbbfd4e037fb05dbc4133");
        return patchProxyResult.isSupported ? ((Long) patchProxyResult.result).longValue() : toLongOrDefault(str, 0L);
    }

    public static long toLongOrDefault(String str, long defaultValue) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{str, new Long(defaultValue)}, null, changeQuickRedirect, true, "b76cf6938e48dca3c62092bddf391531");
        if (patchProxyResult.isSupported) {
            return ((Long) patchProxyResult.result).longValue();
        }
        // Long.parseLong throws NumberFormatException for null, for text such as "12a", and for
        // values past the long range such as "9223372036854775808". In each case the trace is
        // printed and defaultValue is returned.
        long j = defaultValue;
        try {
            j = Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return j;
    }

    /** Whether two strings hold the same text; two nulls count as the same. */
    public static boolean isSameText(String str1, String str2) {
        // Same rule as ObjectUtils.equals, but with no PatchProxy lookup.
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
