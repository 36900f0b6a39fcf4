/*
 * Holds a replaceable network-availability check and a string-to-bytes helper that encodes text
 * payloads. The checker can be replaced only once, through setNetworkChecker, and
 * isNetworkAvailable delegates to whichever checker is current.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;

public final class NetworkUtils4 {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String UTF8_NAME = "UTF-8";

    /**
     * Set by the first setNetworkChecker call; later calls change nothing.
     */
    private static boolean checkerInitialized;
    private static NetworkChecker networkChecker = new DefaultNetworkChecker();

    public static void setNetworkChecker(NetworkChecker checker) {
        if (!checkerInitialized) {
            // A null checker on that first call keeps the default but still blocks any later
            // change.
            if (checker != null) {
                networkChecker = checker;
            }
            checkerInitialized = true;
        }
    }

    static boolean isNetworkAvailable(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "5731a5fddefd5f8bbbd94f2ce39d0b7b");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return networkChecker.isNetworkAvailable(context);
    }

    public static byte[] toBytes(String data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, "cfde1c6b00888d2dc91ea591db5360b8");
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        try {
            // Null or empty text gives null rather than an empty array.
            if (data == null || data.length() <= 0) {
                return null;
            }
            return data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if UTF-8 is not recognised.
            return data.getBytes();
        }
    }

    public interface NetworkChecker {
        boolean isNetworkAvailable(Context context);
    }

    public static class DefaultNetworkChecker implements NetworkChecker {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Reports no network; isNetworkAvailable returns this until another checker is installed.
         */
        @Override
        public boolean isNetworkAvailable(Context context) {
            return false;
        }
    }

}
