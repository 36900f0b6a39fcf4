package com.ralrino;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Posts reports. Codes: 0 success, 201 no address, 202 no network answer, otherwise the HTTP
 * status, or the server's "status"/"error_code" when its answer says it refused the report.
 */
public final class CrashUploader {
    public static final int CODE_NO_URL = 201;
    public static final int CODE_IO_ERROR = 202;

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
        try {
            // Sent with the SDK's HTTP client, so it reaches the servers' stand-in when one is set.
            DownloadResponse response = new DownloadClient.HttpClientBuilder().build().newCall(new DownloadRequest.Builder()
                    .url(url).post(RequestBody.create(MediaType.parse(contentType), body)).build()).execute();
            int status = response.code();
            String answer = response.body().string();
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
        }
    }
}
