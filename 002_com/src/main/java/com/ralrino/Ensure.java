/*
 * Static assertion calls for crash reporting, in overloads that add an optional tag, extra
 * key-value info and, for ensureNotReachHere, a throwable. Every assertion method first offers its
 * arguments to PatchProxy and returns the proxy's result when it reports the call as supported.
 * Otherwise the method forwards the same arguments to the single EnsureDelegate held in a static
 * field, and the boolean methods return the delegate's answer. The class holds no other state, so
 * all checking and reporting lives in the delegate.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collection;
import java.util.Map;

/**
 * Java assertion for online crash report
 */
public class Ensure {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Names of the assertion kinds, one for each method family here; these public constants are
     * not read anywhere in this class.
     */
    public static final String ENSURE_NOT_NULL = "EnsureNotNull";
    public static final String ENSURE_NOT_EMPTY = "EnsureNotEmpty";
    public static final String ENSURE_NOT_REACH_HERE = "EnsureNotReachHere";
    public static final String ENSURE_FALSE = "EnsureFalse";
    public static final String ENSURE_TRUE = "EnsureTrue";
    /**
     * Created when the class loads and never replaced here, so every call goes to one shared
     * delegate; getDelegate exposes that same instance.
     */
    private static EnsureDelegate delegate = new EnsureDelegate();

    public static EnsureDelegate getDelegate() {
        return delegate;
    }

    public static boolean ensureTrue(boolean result) {
        // The boolean is boxed as a Byte of 1 or 0 before it reaches PatchProxy, so true becomes
        // 1; a supported proxy result is unboxed and returned as is.
        PatchProxyResult result2 = PatchProxy.proxy(new Object[]{new Byte(result ? (byte) 1 : 0)}, null, changeQuickRedirect, true, "1f3b14c2909cb2adeefede901bcd90b0");
        if (result2.isSupported) {
            return ((Boolean) result2.result).booleanValue();
        }
        return delegate.ensureTrue(result);
    }

    public static boolean ensureTrue(boolean result, String tag) {
        PatchProxyResult result2 = PatchProxy.proxy(new Object[]{new Byte(result ? (byte) 1 : 0), tag}, null, changeQuickRedirect, true, "fa3a476bdacf06493598d0daf020bf6e");
        if (result2.isSupported) {
            return ((Boolean) result2.result).booleanValue();
        }
        return delegate.ensureTrue(result, tag);
    }

    /**
     * The widest overload also passes the caller's map of additional info through to the delegate
     * untouched.
     */
    public static boolean ensureTrue(boolean result, String tag, Map<String, String> additionInfo) {
        PatchProxyResult result2 = PatchProxy.proxy(new Object[]{new Byte(result ? (byte) 1 : 0), tag, additionInfo}, null, changeQuickRedirect, true, "273bac78467c569a469df10f08e16a3b");
        if (result2.isSupported) {
            return ((Boolean) result2.result).booleanValue();
        }
        return delegate.ensureTrue(result, tag, additionInfo);
    }

    public static boolean ensureFalse(boolean result) {
        // Boxes the argument the same way as ensureTrue; how a true argument is judged here is
        // left to the delegate.
        PatchProxyResult result2 = PatchProxy.proxy(new Object[]{new Byte(result ? (byte) 1 : 0)}, null, changeQuickRedirect, true, "aee7abfc4bd061a8ceb4de334eb69b49");
        if (result2.isSupported) {
            return ((Boolean) result2.result).booleanValue();
        }
        return delegate.ensureFalse(result);
    }

    public static boolean ensureFalse(boolean result, String tag) {
        PatchProxyResult result2 = PatchProxy.proxy(new Object[]{new Byte(result ? (byte) 1 : 0), tag}, null, changeQuickRedirect, true, "a820df2278c596148732a74ea1a34ce1");
        if (result2.isSupported) {
            return ((Boolean) result2.result).booleanValue();
        }
        return delegate.ensureFalse(result, tag);
    }

    public static boolean ensureFalse(boolean result, String tag, Map<String, String> additionInfo) {
        PatchProxyResult result2 = PatchProxy.proxy(new Object[]{new Byte(result ? (byte) 1 : 0), tag, additionInfo}, null, changeQuickRedirect, true, "3a72000ceefeb554c57fecf46c4253dd");
        if (result2.isSupported) {
            return ((Boolean) result2.result).booleanValue();
        }
        return delegate.ensureFalse(result, tag, additionInfo);
    }

    /**
     * Takes no condition: reaching this call is itself the event passed to the delegate.
     */
    public static void ensureNotReachHere() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5d7d4285994c657bdef9a3b1416794a3").isSupported) {
            return;
        }
        delegate.ensureNotReachHere();
    }

    public static void ensureNotReachHere(String tag) {
        if (PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, "65a7a1c4da4527500dc0caa0f338f0e1").isSupported) {
            return;
        }
        delegate.ensureNotReachHere(tag);
    }

    public static void ensureNotReachHere(String tag, Map<String, String> additionInfo) {
        if (PatchProxy.proxy(new Object[]{tag, additionInfo}, null, changeQuickRedirect, true, "fc2e4c6993a0e9e0af59968fbd5cf820").isSupported) {
            return;
        }
        delegate.ensureNotReachHere(tag, additionInfo);
    }

    /**
     * The Throwable overloads hand the caught error to the delegate, along with the optional tag
     * and info.
     */
    public static void ensureNotReachHere(Throwable t) {
        if (PatchProxy.proxy(new Object[]{t}, null, changeQuickRedirect, true, "820a9aa18b7ac886d10c1d0e64e3cca8").isSupported) {
            return;
        }
        delegate.ensureNotReachHere(t);
    }

    public static void ensureNotReachHere(Throwable t, String tag) {
        if (PatchProxy.proxy(new Object[]{t, tag}, null, changeQuickRedirect, true, "d47a4dd33ddfbc5cefd5f4663b2591da").isSupported) {
            return;
        }
        delegate.ensureNotReachHere(t, tag);
    }

    public static void ensureNotReachHere(Throwable t, String tag, Map<String, String> additionInfo) {
        if (PatchProxy.proxy(new Object[]{t, tag, additionInfo}, null, changeQuickRedirect, true, "577c9e57620bbaf7fcc0019c97757893").isSupported) {
            return;
        }
        delegate.ensureNotReachHere(t, tag, additionInfo);
    }

    public static boolean ensureNotEmpty(Collection collection) {
        // Passes the raw collection straight to the delegate, whether null, empty or filled, and
        // the delegate decides the result.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{collection}, null, changeQuickRedirect, true, "c45c962c753037871f8288a6c5a204b2");
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return delegate.ensureNotEmpty(collection);
    }

    public static boolean ensureNotNull(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, "b8295413504f362acade02596fcc0536");
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return delegate.ensureNotNull(object);
    }

    /**
     * Differs from the single-argument overload only in also passing the tag through.
     */
    public static boolean ensureNotNull(Object object, String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object, tag}, null, changeQuickRedirect, true, "de51ace5b16cefb3c8d2f875a05f1490");
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return delegate.ensureNotNull(object, tag);
    }

}
