/*
 * Reports whether a package with the given name appears in the package manager's list of installed
 * packages, returning false for an empty name, a null context or an empty list.
 */
package com.ralrino;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class PackageUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isPackageInstalled(Context context, String packageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, "1be55db29e37e58bc78a330671d0b9c7");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        // Flag 0 asks for the package list with no extra details, enough to compare names.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (installedPackages == null || installedPackages.isEmpty()) {
            return false;
        }
        // Names must match exactly, case included.
        for (int i = 0; i < installedPackages.size(); i++) {
            if (packageName.equals(installedPackages.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }
}
