/*
 * Loads the native ttopenssl library, returning 0 on success and -1 on failure unless a Robust
 * patch supplies the result.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class OpenSslLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int loadOpenSsl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13042);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            System.loadLibrary("ttopenssl");
            return 0;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }
}
