/*
 * Picks a Platform singleton once, at class load, that reports the line separator and prints
 * messages. create returns the Android-aware subclass when android.os.Build can be loaded and
 * reports a nonzero SDK level, and the plain base class otherwise. Each method first offers its
 * call to the Robust PatchProxy and returns the patch's result whenever isSupported is set, a hook
 * repeated in every patched method of these files.
 */
package com.ralrino;

import android.annotation.SuppressLint;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Platform {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built during class initialization, so create runs once and every getInstance call shares
     * this object.
     */
    private static final Platform INSTANCE = create();

    public static Platform getInstance() {
        return INSTANCE;
    }

    public void print(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "31432fc9b48bd58917e0aa060a63716a").isSupported) {
            return;
        }
        System.out.println(msg);
    }

    /**
     * NewApi is suppressed because System.lineSeparator needs API 19; the base version only runs
     * where Build is absent or reports an SDK level of 0.
     */
    @SuppressLint("NewApi")
    String lineSeparator() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "318ace1490868cda836d93e14c4b4a9d");
        if (result.isSupported) {
            return (String) result.result;
        }
        return System.lineSeparator();
    }

    private static Platform create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "4815b63a719d1714e28c2df9716901d3");
        if (result.isSupported) {
            return (Platform) result.result;
        }
        try {
            // Off Android this throws ClassNotFoundException, which is swallowed so the base
            // Platform is used.
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new ApiLineSeparator();
            }
        } catch (ClassNotFoundException e) {
        }
        return new Platform();
    }

    public static class ApiLineSeparator extends Platform {
        public static ChangeQuickRedirect changeQuickRedirect;

        ApiLineSeparator() {
        }

        @Override
        String lineSeparator() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d36d11e6c82829f588f8794dd82a6747");
            if (result.isSupported) {
                return (String) result.result;
            } else if (Build.VERSION.SDK_INT < 19) {
                return "\n";
            } else {
                return System.lineSeparator();
            }
        }
    }
}
