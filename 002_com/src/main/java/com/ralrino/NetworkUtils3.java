/*
 * Provides a replaceable network-availability check and a UTF-8 encoding helper. Availability is
 * delegated to a static checker that setChecker can replace once. Until it is replaced, the
 * default checker reports false for every context.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;

public final class NetworkUtils3 {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String CHARSET_UTF8 = "UTF-8";

    public interface NetworkChecker {
        boolean isNetworkAvailable(Context context);
    }

    public static class DefaultNetworkChecker implements NetworkChecker {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean isNetworkAvailable(Context context) {
            return false;
        }
    }

    private static NetworkChecker checker = new DefaultNetworkChecker();

    /**
     * Set by the first setChecker call, even one with null; after that, later calls are ignored.
     */
    private static boolean checkerSet;

    public static void setChecker(NetworkChecker ck) {
        if (checkerSet) {
            return;
        }
        // A null checker leaves the default in place but still uses up the one allowed change.
        if (ck != null) {
            checker = ck;
        }
        checkerSet = true;
    }

    static boolean isNetworkAvailable(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "3d3c1e0bb1db627f6edb923f0543ed9e");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return checker.isNetworkAvailable(context);
    }

    public static byte[] toUtf8Bytes(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, "2cb227dfea53ac93d6aa8ce97c5b7271");
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        try {
            // Null or empty text yields null rather than an empty array.
            return (text == null || text.length() <= 0) ? null : text.getBytes(CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if UTF-8 is reported as unsupported.
            return text.getBytes();
        }
    }

}
