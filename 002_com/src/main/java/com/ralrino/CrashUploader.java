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

    /**
     * The Java report address for an app id, the id as its "aid" query parameter.
     */
    public static String buildUrl(String aid) {
        return withAid(NpthGlobals.getSettings().getJavaCrashUploadUrl(), aid);
    }

    public static String buildLaunchUrl(String aid) {
        return withAid(NpthGlobals.getSettings().getLaunchCrashUploadUrl(), aid);
    }

    public static String getNativeUrl() {
        return NpthGlobals.getSettings().getNativeCrashUploadUrl();
    }

    static String withAid(String url, String aid) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(aid)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "aid=" + aid;
    }

    public static java.util.Map<String, String> getReportHeaders() {
        return java.util.Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
    }

    public static java.util.Map<String, String> getLaunchHeaders() {
        return getReportHeaders();
    }

    public static UploadResult postLaunchJson(String url, String json) {
        return postJson(url, json);
    }

    /**
     * The native report's JSON, with the log file beside it (when there is one) under "native_log".
     */
    public static UploadResult postNativeReport(String url, String json, File logFile) {
        try {
            JSONObject body = new JSONObject(json);
            if (logFile != null && logFile.isFile()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                StreamUtils.copy(new FileInputStream(logFile), buf);
                body.put("native_log", new String(buf.toByteArray(), StandardCharsets.UTF_8));
            }
            return postJson(url, body.toString());
        } catch (Throwable t) {
            ErrorLogger.warn(t);
            return new UploadResult(CODE_IO_ERROR, String.valueOf(t), null);
        }
    }

    /**
     * Posts each file of the list, with who sent it; true when every one was taken.
     */
    public static boolean postFileList(String url, String aid, String did, String processName, java.util.List<String> paths) {
        boolean all = true;
        String query = "aid=" + aid + "&device_id=" + did + "&process_name=" + processName;
        String target = TextUtils.isEmpty(url) ? url : url + (url.contains("?") ? "&" : "?") + query;
        for (String path : paths) {
            all &= postFile(target, new File(path)).isSuccess();
        }
        return all;
    }

    /**
     * Posts a built request; a compressed one goes gzip-compressed. The crash core has no body
     * cipher of its own, so an encrypted request is posted as it is.
     */
    public static UploadResult execute(UploadRequest request) {
        byte[] body = request.getBody();
        String contentType = "application/json; charset=utf-8";
        if (request.isCompressed()) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(out);
                gzip.write(body);
                gzip.close();
                body = out.toByteArray();
                contentType = "application/octet-stream;tt-data=a";
            } catch (java.io.IOException e) {
                return new UploadResult(CODE_IO_ERROR, String.valueOf(e), null);
            }
        }
        return post(request.getUrl(), body, contentType);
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
