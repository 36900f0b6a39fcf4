/*
 * Accepts only directory entries whose whole name is "cpu" followed by exactly one digit.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class CpuDirectoryFilter implements FileFilter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean accept(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false,
                "59952bd68c244d9d4b545a4b8c305a29");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Pattern.matches needs the entire name to match, so "cpu3" passes while "cpu10" and
        // "cpufreq" are rejected.
        return Pattern.matches("cpu[0-9]", file.getName());
    }
}
