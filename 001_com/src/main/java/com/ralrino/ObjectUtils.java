package com.ralrino;

import java.util.Arrays;

public class ObjectUtils {
    /**
     * Null-safe equality, in which two nulls are equal and null never equals a non-null.
     */
    public static boolean equals(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        } else {
            if (o2 == null) {
                return false;
            } else {
                return o1.equals(o2);
            }
        }
    }

    /**
     * Order matters, and hash() with no arguments returns 1.
     */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
