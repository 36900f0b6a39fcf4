package com.ralrino;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Reports kept on disk until they are sent, in the crash core's crash file format.
 */
public final class ReportFiles {
    private ReportFiles() {
    }

    /**
     * Writes the report into dir and returns the file's path. The headers are those its post
     * sends; the uploader sets them again when it posts the file.
     */
    public static String saveReport(File dir, String name, String url, JSONObject json, Map<String, String> headers) throws java.io.IOException {
        return CrashFileUtils.writeCrashRecord(dir, url, json).getAbsolutePath();
    }

    public static boolean deleteDirectory(File dir) {
        return dir == null || CrashFileUtils.delete(dir);
    }

    public static boolean deleteFile(String path) {
        return path == null || CrashFileUtils.delete(new File(path));
    }
}
