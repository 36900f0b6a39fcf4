/*
 * Provides two directory paths as strings: general storage, delegated wholly to ApkPathResolver,
 * and a pre-download folder in the app's files directory. Either method returns PatchProxy's
 * result instead when the proxy reports support.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class DownloadPaths {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getStoragePath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "999f1fa8b635aca6cf38500da0070fb3");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return ApkPathResolver.getDownloadPath();
    }

    public static String getPreDownloadPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "10916c4637184e6d58a600a9c67be7a6");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Context context = HostContext.getAppContext();
        // Building the File creates nothing on disk; the hidden .pre_download folder lies under
        // the host context's files directory.
        File dir = new File(context.getFilesDir(), ".pre_download");
        return ApkPathResolver.getPath(dir);
    }
}
