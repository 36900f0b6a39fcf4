/*
 * Deprecated static logging facade whose methods forward to the matching MonitorLog method unless
 * a hot-patch redirect handles the call first. Each method passes its arguments, a null receiver,
 * the static changeQuickRedirect field, true and a distinct constant string per method to Robust's
 * PatchProxy.proxy. When the result reports isSupported, the patched code has run and the method
 * returns without calling MonitorLog.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@Deprecated
public class Logger4 {
    /**
     * Redirect hook handed to every PatchProxy.proxy call in this class; nothing in this class
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public Logger4() {
    }

    public static void setDebug(boolean debug) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, so it can go into the Object
        // argument array; a supported redirect skips MonitorLog.setDebug.
        if (PatchProxy.proxy(new Object[]{new Byte(debug ? (byte)1 : 0)}, (Object)null, changeQuickRedirect, true, "52f94bfce429068d965d6b400c7e7d7f").isSupported) {
            return;
        }

        MonitorLog.setDebug(debug);
    }

    public static boolean isDebug() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true, "cb6a2c65797a4cdcd2729ae6cb64ae58");
        // isDebug is the only method here that returns a value, so a supported redirect's result
        // is unboxed and returned in place of asking MonitorLog.
        if (result.isSupported) {
            return (Boolean)result.result;
        } else {
            return MonitorLog.isDebug();
        }
    }

    public static void v(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, (Object)null, changeQuickRedirect, true, "1ddbc78f58a86d3924347965b2803d6c").isSupported) {
            return;
        }

        MonitorLog.v(msg);
    }

    public static void v(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, (Object)null, changeQuickRedirect, true, "333c545d24383212c9dca3a9f9f0638b").isSupported) {
            return;
        }

        MonitorLog.v(tag, msg);
    }

    public static void d(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, (Object)null, changeQuickRedirect, true, "77c223c9bfcb36a812498f76ba8fb540").isSupported) {
            return;
        }

        MonitorLog.d(msg);
    }

    public static void d(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, (Object)null, changeQuickRedirect, true, "5408eeadb6740287629d510fbecbe09c").isSupported) {
            return;
        }

        MonitorLog.d(tag, msg);
    }

    public static void i(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, (Object)null, changeQuickRedirect, true, "20ef84ef415f8108e6f3490f6416b751").isSupported) {
            return;
        }

        MonitorLog.i(msg);
    }

    public static void i(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, (Object)null, changeQuickRedirect, true, "755becf2f3e7436294092eed5ca89175").isSupported) {
            return;
        }

        MonitorLog.i(tag, msg);
    }

    public static void w(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, (Object)null, changeQuickRedirect, true, "1e36773d6f6f8342d6b21727bac63f6d").isSupported) {
            return;
        }

        MonitorLog.w(msg);
    }

    public static void w(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, (Object)null, changeQuickRedirect, true, "02dc791ccee4ea6186899147fae0de38").isSupported) {
            return;
        }

        MonitorLog.w(tag, msg);
    }

    public static void e(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, (Object)null, changeQuickRedirect, true, "0a4dd936a60faa0303ba815189d31277").isSupported) {
            return;
        }

        MonitorLog.e(msg);
    }

    public static void e(String tag, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, throwable}, (Object)null, changeQuickRedirect, true, "8ff5655345df6a1b99687f982553b49a").isSupported) {
            return;
        }

        MonitorLog.e(tag, throwable);
    }

    public static void e(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, (Object)null, changeQuickRedirect, true, "9826a6a8163ff28d5c192d7d1c78c832").isSupported) {
            return;
        }

        MonitorLog.e(tag, msg);
    }

    /**
     * Tag, message and throwable go into the argument array in call order, so the redirect sees
     * the same values MonitorLog would receive.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, msg, throwable}, (Object)null, changeQuickRedirect, true, "847998120a8a4690a3377685ce8da5e1").isSupported) {
            return;
        }

        MonitorLog.e(tag, msg, throwable);
    }
}
