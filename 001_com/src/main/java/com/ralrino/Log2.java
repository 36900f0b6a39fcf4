/*
 * Deprecated static logging facade that forwards each call to the matching Logger4 overload. Every
 * method first offers its arguments to the patch proxy under a distinct redirect id, and a
 * supported redirect makes the call a no-op; only setDebug and isDebug carry state, and that state
 * lives in Logger4.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@Deprecated
public class Log2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setDebug(boolean isDebug) {
        // The boolean is boxed as a Byte of 1 or 0 because the proxy takes only an Object array.
        if (PatchProxy.proxy(new Object[]{new Byte(isDebug ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 3638).isSupported) {
            return;
        }
        Logger4.setDebug(isDebug);
    }

    public static boolean isDebug() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3639);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A redirect has to return a Boolean here, or the unboxing cast throws.
        return Logger4.isDebug();
    }

    public static void v(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 3640).isSupported) {
            return;
        }
        Logger4.v(msg);
    }

    /**
     * The two-argument overloads pass a custom tag first; one-argument forms leave the tag to
     * Logger4.
     */
    public static void v(String customTag, String msg) {
        if (PatchProxy.proxy(new Object[]{customTag, msg}, null, changeQuickRedirect, true, 3641).isSupported) {
            return;
        }
        Logger4.v(customTag, msg);
    }

    public static void d(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 3642).isSupported) {
            return;
        }
        Logger4.d(msg);
    }

    public static void d(String customTag, String msg) {
        if (PatchProxy.proxy(new Object[]{customTag, msg}, null, changeQuickRedirect, true, 3643).isSupported) {
            return;
        }
        Logger4.d(customTag, msg);
    }

    public static void i(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 3644).isSupported) {
            return;
        }
        Logger4.i(msg);
    }

    public static void i(String customTag, String msg) {
        if (PatchProxy.proxy(new Object[]{customTag, msg}, null, changeQuickRedirect, true, 3645).isSupported) {
            return;
        }
        Logger4.i(customTag, msg);
    }

    public static void w(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 3646).isSupported) {
            return;
        }
        Logger4.w(msg);
    }

    public static void w(String customTag, String msg) {
        if (PatchProxy.proxy(new Object[]{customTag, msg}, null, changeQuickRedirect, true, 3647).isSupported) {
            return;
        }
        Logger4.w(customTag, msg);
    }

    public static void e(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 3648).isSupported) {
            return;
        }
        Logger4.e(msg);
    }

    /**
     * This overload and e(String, String) are picked by the static type of the second argument, so
     * a literal null in that position does not compile until it is cast.
     */
    public static void e(String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{msg, tr}, null, changeQuickRedirect, true, 3649).isSupported) {
            return;
        }
        Logger4.e(msg, tr);
    }

    public static void e(String customTag, String msg) {
        if (PatchProxy.proxy(new Object[]{customTag, msg}, null, changeQuickRedirect, true, 3650).isSupported) {
            return;
        }
        Logger4.e(customTag, msg);
    }

    /**
     * The widest form takes tag, message and throwable together, and all three go to Logger4
     * unchanged.
     */
    public static void e(String customTag, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{customTag, msg, tr}, null, changeQuickRedirect, true, 3651).isSupported) {
            return;
        }
        Logger4.e(customTag, msg, tr);
    }
}
