package com.ralrino;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts reports. Codes: 0 success, 201 no address, 202 no network answer, otherwise the HTTP
 * status, or the server's "status"/"error_code" when its answer says it refused the report.
 */
public final class CrashUploader {
    public static final int CODE_NO_URL = 201;
    public static final int CODE_IO_ERROR = 202;
    private static final int TIMEOUT_MS = 15000;

    private static volatile Uploader uploader;

    private CrashUploader() {
    }

    public static void setUploader(Uploader value) {
        uploader = value;
    }

    public static String getUploadUrl() {
        return NpthGlobals.getSettings().getJavaCrashUploadUrl();
    }

    public static UploadResult postJson(String url, String json) {
        return post(url, json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static UploadResult postFile(String url, File file) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            StreamUtils.copy(new FileInputStream(file), buf);
            return post(url, buf.toByteArray(), "application/octet-stream");
        } catch (Throwable t) {
            ErrorLogger.warn(t);
            return new UploadResult(CODE_IO_ERROR, String.valueOf(t), null);
        }
    }

    private static UploadResult post(String url, byte[] body, String contentType) {
        if (TextUtils.isEmpty(url)) {
            return new UploadResult(CODE_NO_URL, "no upload url", null);
        }
        Uploader custom = uploader;
        if (custom != null) {
            return custom.post(url, body, contentType);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            String answer = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
            JSONObject json = null;
            try {
                json = TextUtils.isEmpty(answer) ? null : new JSONObject(answer);
            } catch (Throwable ignored) {
                // not JSON: only the HTTP status counts
            }
            if (status / 100 != 2) {
                return new UploadResult(status, answer, json);
            }
            int code = json == null ? 0 : json.optInt("error_code", json.optInt("status", 0));
            return new UploadResult(code, json == null ? answer : json.optString("message", answer), json);
        } catch (Throwable t) {
            return new UploadResult(CODE_IO_ERROR, String.valueOf(t), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = stream.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
