/*
 * Converts a byte array to lowercase hexadecimal text, two characters per byte.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HexUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public HexUtil() {
    }

    public static String byteArrayToHexStr(byte[] byteArray) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{byteArray}, null, changeQuickRedirect, true, 6578);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (byteArray == null) {
            return null;
        } else {
            char[] hexArray = "0123456789abcdef".toCharArray();
            char[] hexChars = new char[byteArray.length * 2];
            for(int j = 0; j < byteArray.length; ++j) {
                // Masking with 255 turns the signed byte into 0..255, so byte -1 becomes 255 and
                // is written as "ff", and 10 is written as "0a".
                int v = byteArray[j] & 255;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 15];
            }
            return new String(hexChars);
        }
    }
}
