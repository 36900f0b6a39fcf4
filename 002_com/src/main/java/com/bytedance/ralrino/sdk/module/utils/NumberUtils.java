/*
 * Parses a decimal int, falling back to the caller's default for blank text or text that
 * Integer.parseInt rejects.
 */
package com.bytedance.ralrino.sdk.module.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.StringUtils2;

public class NumberUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getInteger(String str,int defaultValue){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Integer(defaultValue)}, null, changeQuickRedirect, true, "c2981779ab7a0cc44fff856702a57448");
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Blank input, as StringUtils2 judges it, returns the default without parsing.
        if (StringUtils2.isBlank(str)){
            return defaultValue;
        }
        try{
           // "42" gives 42, while "4.2", " 42" and "9999999999" (overflow) all throw and give the
           // default.
           return Integer.parseInt(str);
        }catch (NumberFormatException e){
            return defaultValue;
        }
    }
}
