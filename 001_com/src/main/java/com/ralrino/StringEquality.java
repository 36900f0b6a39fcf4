/*
 * Deprecated forwarder that compares two strings by delegating to StringUtils2.isSameText, unless
 * a patch redirect supplies the result.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@Deprecated
public class StringEquality {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isSameText(String str1, String str2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str1, str2}, null, changeQuickRedirect, true, 3570);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Null handling is decided entirely by StringUtils2.
        return StringUtils2.isSameText(str1, str2);
    }
}
