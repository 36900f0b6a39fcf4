/*
 * Implements the LogPrinter contract by writing each message straight to Android's Log at error,
 * debug or info level. Every method first passes its arguments to PatchProxy with the static
 * changeQuickRedirect, and returns without logging when the result reports the call as supported.
 */
package com.ralrino;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AndroidLogPrinter implements LogManager2.LogPrinter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void error(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "7ea274fd15e51378fae71da9882241d0").isSupported) {
            return;
        }
        Log.e(tag, msg);
    }

    @Override
    public void errorWithThrowable(String tag, String format, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, format, throwable}, this, changeQuickRedirect, false, "0c626386727eb6df1eb940482ed9042b").isSupported) {
            return;
        }
        // The format string is logged as-is with no arguments applied, and this Log.e overload
        // adds the throwable's stack trace.
        Log.e(tag, format, throwable);
    }

    @Override
    public void debug(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "e9f03fa17d122ea83be30ea9d361ac5d").isSupported) {
            return;
        }
        Log.d(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "ddc013f63c162c8a38b40da9d520718b").isSupported) {
            return;
        }
        Log.i(tag, msg);
    }
}
