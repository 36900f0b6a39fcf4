/*
 * Static helpers for closing streams and zip files without raising errors, creating directory
 * trees, and setting a file's mode through android.os.FileUtils by reflection.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public final class IoUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    private IoUtils() {
    }

    /**
     * A null closeable is ignored, and any Throwable from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (!PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, "fdf9b4d1ca89663321cea24ab946784e").isSupported) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Only IOException is swallowed here; other errors from close still propagate to the caller.
     */
    public static void closeZipQuietly(ZipFile zipFile) {
        if (!PatchProxy.proxy(new Object[]{zipFile}, null, changeQuickRedirect, true, "bf5ef71ada0672e9523f0cb4bc0e7718").isSupported && zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * Creates missing parent directories too; File.mkdirs returns false when the directory already
     * exists as well as when creation fails.
     */
    public static boolean createDirectory(String str) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "e2b66adce3367cebbaf7ad6088c847ff");
        return dispatch.isSupported ? ((Boolean) dispatch.result).booleanValue() : new File(str).mkdirs();
    }

    /**
     * i is passed as the mode, followed by -1 for each of the two remaining arguments of
     * FileUtils.setPermissions.
     */
    public static void setPermissions(String str, int i) {
        if (!PatchProxy.proxy(new Object[]{str, new Integer(i)}, null, changeQuickRedirect, true, "4e845dececb423c290905eadab5e9a40").isSupported) {
            ReflectUtils.invokeStatic("android.os.FileUtils", "setPermissions", new Object[]{str, Integer.valueOf(i), Integer.valueOf(-1), Integer.valueOf(-1)});
        }
    }
}
