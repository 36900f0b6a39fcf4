/*
 * Hands a byte array to the native handleData routine in the ttEncrypt library, which a static
 * initializer loads once. A load failure is only printed, so later calls fail inside handleData,
 * and encrypt turns that failure into null.
 */
package com.bytedance.frameworks.core.encrypt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TTEncryptUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static native byte[] handleData(byte[] data, int length);

    static {
        try {
            System.loadLibrary("ttEncrypt");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static byte[] encrypt(byte[] data, int length) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, new Integer(length)}, null, changeQuickRedirect, true, "10566f4125bd03ca3cc78ba877c76def");
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        try {
            // Returns null without calling native code when data is null, length is not positive,
            // or length differs from data.length, for example a 16-byte array with length 8.
            if (data == null || length <= 0 || data.length != length) {
                return null;
            }
            return handleData(data, length);
        } catch (Throwable e) {
            return null;
        }
    }
}
