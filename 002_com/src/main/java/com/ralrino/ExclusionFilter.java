/*
 * Inverts KeySetFilter's membership tests, so a string counts as included only when it is absent
 * from the set being checked. isIncluded checks the inherited keys, and isIncludedIn checks a set
 * the caller passes in.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.HashSet;

public class ExclusionFilter extends KeySetFilter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ExclusionFilter(HashSet<String> payload, HashMap<String, HashSet<String>> fine_map) {
        super(payload, fine_map);
    }

    @Override // com.ralrino.KeySetFilter
    public boolean isIncluded(String s) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, "acf1414e2b8d7745c6bb2bcbc2924766");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // For example, with keys {"a"}, "a" gives false and "b" gives true; with empty keys, every
        // string is included.
        return !this.keys.contains(s);
    }

    @Override // com.ralrino.KeySetFilter
    public boolean isIncludedIn(HashSet<String> s_set, String s) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s_set, s}, this, changeQuickRedirect, false, "4fc3265506d7215b7e3285d916cbfb30");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Example: s_set {"x"} excludes "x" and includes everything else.
        return !s_set.contains(s);
    }
}
