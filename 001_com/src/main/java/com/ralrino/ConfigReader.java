/*
 * Deprecated static facade over ConfigUtils. Each method first offers its arguments to the patch
 * proxy under its own redirect id; when a redirect reports the call as supported, that boxed
 * result is returned, otherwise the same key goes to the ConfigUtils method of the same name.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

@Deprecated
public class ConfigReader {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isValidKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 3634);
        if (result.isSupported) {
            // A redirect must hand back a Boolean here, or the unboxing cast throws
            // ClassCastException.
            return ((Boolean) result.result).booleanValue();
        }
        return ConfigUtils.isValidKey(key);
    }

    public static int getLevel(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 3635);
        if (result.isSupported) {
            // Same rule for ints: a patched result that is not an Integer makes this cast throw.
            return ((Integer) result.result).intValue();
        }
        return ConfigUtils.getLevel(key);
    }

    public static int getCount(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 3636);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return ConfigUtils.getCount(key);
    }

    public static List<String> getKeys() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3637);
        if (result.isSupported) {
            // Raw cast: the element type of a patched list is not checked at this point.
            return (List) result.result;
        }
        return ConfigUtils.getKeys();
    }
}
