package com.ralrino;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The host's ABI and whether a plugin apk's native libraries can run under it.
 */
public class AbiUtils {

    /** The ABI the host process runs with: the app's primary ABI, or the device's first. */
    public static String getHostAbi() {
        Context host = HostContext.getAppContext();
        if (host != null) {
            try {
                Object abi = ReflectUtils.readField(host.getApplicationInfo(), "primaryCpuAbi");
                if (abi instanceof String && !((String) abi).isEmpty()) {
                    return (String) abi;
                }
            } catch (IllegalAccessException ignored) {
                // no such field on this platform
            }
        }
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    /** True when the apk has no native libraries or has them for the host's ABI. */
    public static boolean isAbiCompatible(File apk) {
        String hostAbi = getHostAbi();
        boolean hasLibs = false;
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("lib/") && name.endsWith(".so")) {
                    hasLibs = true;
                    if (hostAbi != null && name.startsWith("lib/" + hostAbi + "/")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return !hasLibs;
    }
}
