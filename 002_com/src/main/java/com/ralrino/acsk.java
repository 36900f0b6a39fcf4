/*
 * Holds a static application context and shows a low-storage Toast at most once per process.
 * SdkDbManager sets the context by reflection. showLowStorageWarning posts LowStorageToastTask to
 * the main looper, so callers need not be on the main thread. A call made before the context is
 * set does nothing and leaves the flag unset.
 */
package com.ralrino;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

// 由 SdkDbManager 按类名通过反射调用 setContext，类名不可更改
public class acsk {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile boolean storageWarningShown = false;
    private static Context sContext = null;

    public static void setContext(Context context){
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "ae57a28427b0fc2ae0124823cde0051a").isSupported) {
            return;
        }
        // Storing the application context rather than the given one avoids holding on to an
        // Activity. A null argument throws here.
        sContext = context.getApplicationContext();
    }

    public static void showLowStorageWarning(){
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "227021c0e9660262d41837009312ca26").isSupported) {
            return;
        }
        if (!storageWarningShown && sContext != null) {
            // The flag is set before posting, so later calls skip the warning even if the Toast
            // itself fails.
            storageWarningShown = true;
            new Handler(Looper.getMainLooper()).post(new LowStorageToastTask(sContext));
        }
    }

}
