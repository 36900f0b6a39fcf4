/*
 * Null-tolerant equality and hashing helpers. Each first asks PatchProxy for a substitute result,
 * returns it when isSupported is set, and otherwise runs its own body.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;

public class ObjectUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean equals(Object a, Object b) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{a, b}, null, changeQuickRedirect, true, "bba4ff223a875106e14aebd5c9fc7367");
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Two nulls are equal and a null never equals a non-null. Otherwise the first argument's
        // equals decides, so an asymmetric equals gives answers that depend on argument order.
        if (a == null) {
            return b == null;
        } else if (b == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }

    public static int hash(Object... values) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{values}, null, changeQuickRedirect, true, "0d3c4cc0ba5e0eee5d9155b5b57865e8");
        // Arrays.hashCode starts at 1 and folds each element as 31*h + elementHash, counting null
        // as 0. For example, hash("a") = 31 + 97 = 128, and a null array hashes to 0.
        return patchProxyResult.isSupported ? ((Integer) patchProxyResult.result).intValue() : Arrays.hashCode(values);
    }
}
