package com.ss.android.downloadlib.utils;

import java.io.File;

public class FileUtils {
    /** 0 for a missing file. */
    public static long getLastModifiedTime(File file) {
        return file == null || !file.exists() ? 0 : file.lastModified();
    }
}
