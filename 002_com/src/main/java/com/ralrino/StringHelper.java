/*
 * Small static helpers for building strings and writing a string to SharedPreferences; each one
 * first defers to a patch redirect if that handles the call.
 */
package com.ralrino;

import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class StringHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Appends f and then s to the given builder, changing it, and returns the whole builder's
     * text: a builder holding "a" with "b" and "c" gives "abc".
     */
    public static String appendPair(StringBuilder str, String f, String s) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, f, s}, null, changeQuickRedirect, true, "dd664b129d382c46c420eada25405198");
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return str.append(f).append(s).toString();
    }

    public static StringBuilder newBuilder(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "a9be0549d5f398ce6abc407e0ff1e596");
        if (proxyResult.isSupported) {
            return (StringBuilder) proxyResult.result;
        }
        return new StringBuilder().append(str);
    }

    /**
     * Apply queues the write asynchronously, so the method returns before the value reaches disk;
     * a null pref throws a NullPointerException.
     */
    public static void putStringPref(SharedPreferences pref, String key, String data) {
        if (!PatchProxy.proxy(new Object[]{pref, key, data}, null, changeQuickRedirect, true, "dd1ac3e0fa4e516f7261f12f68f6131c").isSupported) {
            pref.edit().putString(key, data).apply();
        }
    }
}
