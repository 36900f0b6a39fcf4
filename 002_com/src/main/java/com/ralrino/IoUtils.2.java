package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Closeable;

public class IoUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void closeQuietly(Closeable obj) {
        if (PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "2fcb1aa15e6cb2c5b046172e03fa6cbf").isSupported) {
            return;
        }
        try {
            if (null != obj) {
                obj.close();
            }
        } catch (Throwable ignored) {
        }
    }

}
