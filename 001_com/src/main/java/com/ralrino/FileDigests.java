/*
 * Deprecated static facade over FileUtils for the app id, the app version, string hashing and file
 * MD5. Each method first offers its arguments to the patch proxy under its own redirect id and
 * returns a supported redirect's result cast to String; otherwise it delegates unchanged to the
 * FileUtils method of the same name.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

@Deprecated
public class FileDigests {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getAppId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3628);
        if (result.isSupported) {
            return (String) result.result;
        }
        return FileUtils.getAppId();
    }

    public static String getAppVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3629);
        if (result.isSupported) {
            return (String) result.result;
        }
        return FileUtils.getAppVersion();
    }

    public static String computeHash(String key, int type) {
        // The primitive type is boxed into an Integer because the proxy takes arguments only as an
        // Object array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(type)}, null, changeQuickRedirect, true, 3630);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The meaning of type is decided inside FileUtils; it is passed through here without a
        // range check.
        return FileUtils.computeHash(key, type);
    }

    public static String computeHmac(String data, int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, new Integer(type)}, null, changeQuickRedirect, true, 3631);
        if (result.isSupported) {
            return (String) result.result;
        }
        return FileUtils.computeHmac(data, type);
    }

    public static String computeFileMd5(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 3632);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null file goes straight through to FileUtils, which decides how that case ends.
        return FileUtils.computeFileMd5(file);
    }
}
