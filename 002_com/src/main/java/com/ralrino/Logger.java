package com.ralrino;

import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Every message goes to Timber under the single tag "framework", so filtering on that tag shows
 * all levels from these helpers.
 */
public class Logger {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "framework";

    public static void logError(String msg) {
        // When a patch takes this call, it handles the message and Timber is not called.
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "8e05bf2f02fdf202103e72abf64dbe65").isSupported) {
            return;
        }
        Timber.tag(TAG).e(msg);
    }

    public static void logWarning(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "e0ce3f761868a7001193eecca8f7ec5d").isSupported) {
            return;
        }
        Timber.tag(TAG).w(msg);
    }

    public static void logInfo(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "7a052b9206c3067e38c153fd5b5faf66").isSupported) {
            return;
        }
        Timber.tag(TAG).i(msg);
    }

    public static void logDebug(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "a78a4880beecec4ad3675d2820f9c4b5").isSupported) {
            return;
        }
        Timber.tag(TAG).d(msg);
    }

    public static void logVerbose(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "00d3b29084014c1433e9abe547d20937").isSupported) {
            return;
        }
        Timber.tag(TAG).v(msg);
    }
}
