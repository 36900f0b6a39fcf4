/*
 * Answers whether the running process holds an Android permission. hasPermission asks the Context
 * through checkPermission, passing this process's pid and uid. hasWriteStoragePermission names
 * WRITE_EXTERNAL_STORAGE and calls back into the public hasPermission, so a PatchProxy patch on
 * hasPermission also changes its answer.
 */
package com.ralrino;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 权限工具类
 */
public class PermissionUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 是否拥有指定权限
     */
    public static boolean hasPermission(Context context, String permission) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, permission}, null, changeQuickRedirect, true, "5644003c34e9845c7146f053372f816b");
        // The patch result arrives boxed as a Boolean and is unboxed here.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : internal(context, permission);
    }

    private static boolean internal(Context context, String permission) {
        // A null context or a null or empty permission name returns false without asking the
        // system.
        if (null == context || TextUtils.isEmpty(permission)) {
            return false;
        }

        // Only PERMISSION_GRANTED counts as true; any other result gives false.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否拥有外部存储写权限
     */
    public static boolean hasWriteStoragePermission(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "bf58bdb981559f466bd49e70ca3de594");
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : internal(context);
    }

    private static boolean internal(Context context) {
        return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

}
