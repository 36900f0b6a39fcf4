package com.ralrino;

import org.json.JSONArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Reads the logcat lines saved as "logcat.txt" beside a report.
 */
public final class LogcatReader {
    static final String LOGCAT_FILE = "logcat.txt";

    private LogcatReader() {
    }

    /**
     * path is the report file or its directory; an empty array when there is no logcat file.
     */
    public static JSONArray readLogcat(String path) {
        if (path == null) {
            return new JSONArray();
        }
        File file = new File(path);
        return read(file.isDirectory() ? file : file.getParentFile());
    }

    public static JSONArray read(File dir) {
        JSONArray lines = new JSONArray();
        File file = dir == null ? null : new File(dir, LOGCAT_FILE);
        if (file == null || !file.isFile()) {
            return lines;
        }
        try {
            List<String> all = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            for (String line : all) {
                lines.put(line);
            }
        } catch (Throwable t) {
            ErrorLogger.warn(t);
        }
        return lines;
    }
}
