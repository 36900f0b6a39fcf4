package com.ralrino;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The native libraries (lib/<abi>/*.so) inside a plugin apk. */
public class NativeLibs {

    private static Set<String> abisIn(ZipFile zip) {
        Set<String> abis = new LinkedHashSet<>();
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (name.startsWith("lib/") && name.endsWith(".so")) {
                String[] parts = name.split("/");
                if (parts.length == 3) {
                    abis.add(parts[1]);
                }
            }
        }
        return abis;
    }

    /** The first of the device's ABIs the apk has libraries for; null when it has none for any. */
    private static String pickAbi(Set<String> apkAbis) {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (apkAbis.contains(abi)) {
                return abi;
            }
        }
        return null;
    }

    /** An apk without native libraries matches any host. */
    public static boolean isAbiMatch(File apk) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            Set<String> abis = abisIn(zip);
            return abis.isEmpty() || pickAbi(abis) != null;
        }
    }

    /** Extracts the libraries of the device's best ABI into libDir; returns the files written. */
    public static List<File> copy(File apk, File libDir, String packageName) throws IOException {
        List<File> written = new ArrayList<>();
        try (ZipFile zip = new ZipFile(apk)) {
            String abi = pickAbi(abisIn(zip));
            if (abi == null) {
                return written;
            }
            if (!libDir.exists() && !libDir.mkdirs()) {
                throw new IOException("cannot create " + libDir);
            }
            String prefix = "lib/" + abi + "/";
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) < 0) {
                    File out = new File(libDir, name.substring(prefix.length()));
                    StreamUtils.copy(zip.getInputStream(entry), new FileOutputStream(out));
                    written.add(out);
                }
            }
        }
        MiraLog.i("mira/install", "NativeLibs copy " + packageName + " " + written);
        return written;
    }
}
