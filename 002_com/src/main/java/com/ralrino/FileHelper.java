package com.ralrino;

import java.io.File;

public class FileHelper {

    /** A file that exists and is not empty. */
    public static boolean isFileValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
