package com.ralrino;

public class StringUtils {
    /**
     * trim removes characters up to U+0020, so whitespace-only strings count as blank.
     */
    public static boolean isBlank(String s) {
        if (null == s) {
            return true;
        } else if (s.trim().equals("")) {
            return true;
        }
        return false;
    }

    public static boolean isAllBlank(String... strings) {
        // An empty argument list also returns true, since the loop finds nothing non-blank.
        if (strings == null) {
            return true;
        } else {
            for (String str : strings) {
                if (!isBlank(str)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean isNoneBlank(String... strings) {
        // An empty argument list returns false, the opposite of isAllBlank.
        if (strings == null || strings.length == 0) {
            return false;
        } else {
            for (String str : strings) {
                if (isBlank(str)) {
                    return false;
                }
            }
            return true;
        }
    }


    public static long toLong(String str) {
        return toLongOrDefault(str, 0);
    }

    /**
     * Null, non-numeric text such as "12a", and values beyond the long range all return the
     * default, after the stack trace is printed.
     */
    public static long toLongOrDefault(String str, long defaultLong) {
        long v;
        try {
            v = Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            v = defaultLong;
        }
        return v;
    }
}
