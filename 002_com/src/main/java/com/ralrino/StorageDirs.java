package com.ralrino;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The folder the cloud-command tasks write their files to, and the zip step of ZipManager.
 */
public class StorageDirs {

    /** files/cloud_command under the app's private folder. */
    public static File getStorageDir(Context context) {
        return new File(context.getFilesDir(), "cloud_command");
    }

    /**
     * Packs the files (each under its own name) into zipPath; files that are not there are skipped.
     * Returns false when the archive could not be written.
     */
    public static boolean compress(String zipPath, String... files) {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : files) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            new File(zipPath).delete();
            return false;
        }
    }
}
