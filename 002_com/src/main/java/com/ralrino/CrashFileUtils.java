package com.ralrino;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The crash file format: each report is a directory holding one file of the same name, a JSON
 * object {"url": upload address, "body": report}. The file is written to a temporary name first
 * and renamed, so a reader never sees half a report.
 */
public final class CrashFileUtils {
    private static final String KEY_URL = "url";
    private static final String KEY_BODY = "body";

    private CrashFileUtils() {
    }

    public static File writeCrashRecord(File dir, String url, JSONObject body) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        JSONObject record = new JSONObject();
        try {
            record.put(KEY_URL, url == null ? "" : url);
            record.put(KEY_BODY, body);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        File file = new File(dir, dir.getName());
        File tmp = new File(dir, dir.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(record.toString().getBytes(StandardCharsets.UTF_8));
            out.getFD().sync();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot rename " + tmp);
        }
        return file;
    }

    /**
     * Null when the file is missing, unreadable or not a crash record.
     */
    public static CrashRecord readCrashRecord(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            StreamUtils.copy(new FileInputStream(file), buf);
            JSONObject record = new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            JSONObject body = record.optJSONObject(KEY_BODY);
            if (body == null) {
                return null;
            }
            return new CrashRecord(file.getAbsolutePath(), record.optString(KEY_URL), body);
        } catch (Throwable t) {
            ErrorLogger.warn(t);
            return null;
        }
    }

    public static CrashRecord readCrashDir(File dir) {
        return readCrashRecord(new File(dir, dir.getName()).getAbsolutePath());
    }

    /**
     * Deletes a file or a directory with everything in it; true when nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }
}
