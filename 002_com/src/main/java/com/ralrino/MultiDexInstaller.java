package com.ralrino;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Extracts a plugin's secondary dex files (classes2.dex, classes3.dex, ...) into a directory. */
public class MultiDexInstaller {

    public static int install(String packageName, File apk, File dexDir, boolean clean) throws IOException {
        if (clean && dexDir.exists()) {
            FileUtils.deletePath(dexDir.getAbsolutePath());
        }
        if (!dexDir.exists() && !dexDir.mkdirs()) {
            throw new IOException("cannot create " + dexDir);
        }
        int count = 0;
        try (ZipFile zip = new ZipFile(apk)) {
            for (int i = 2; ; i++) {
                ZipEntry entry = zip.getEntry("classes" + i + ".dex");
                if (entry == null) {
                    break;
                }
                StreamUtils.copy(zip.getInputStream(entry), new FileOutputStream(new File(dexDir, packageName + ".classes" + i + ".dex")));
                count++;
            }
        }
        MiraLog.i("mira/install", "MultiDexInstaller " + packageName + " secondary dex files: " + count);
        return count;
    }
}
