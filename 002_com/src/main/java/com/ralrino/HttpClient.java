package com.ralrino;

import android.content.Context;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.UrlConnectionClient;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Plain HTTP for the report uploaders: network checks and file uploads.
 */
public final class HttpClient {
    private HttpClient() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return context != null && NetworkUtils.isWifi(context);
    }

    /**
     * POSTs the file's bytes (gzip-compressed when gzip is set) to the url and returns the answer's
     * body as text in the given charset.
     */
    public static String uploadFile(String url, File file, Map<String, String> headers, String charset, boolean gzip)
            throws IOException {
        byte[] data = readFile(file);
        List<Header> headerList = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerList.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        if (gzip) {
            data = compress(data);
            headerList.add(new Header("Content-Encoding", "gzip"));
        }
        headerList.add(new Header("X-File-Name", file.getName()));
        Request request = new Request("POST", url, headerList, new TypedByteArray("application/octet-stream", data));
        Response response = UrlConnectionClient.getInstance().newSsCall(request).execute();
        if (!response.isSuccessful()) {
            throw new StatusCodeException(response.getStatus(), response.getReason());
        }
        InputStream in = response.getBody().in();
        return new String(readAll(in), charset == null ? "UTF-8" : charset);
    }

    /** POSTs a JSON body to the url and returns the answer's body; a status other than 2xx throws. */
    public static String postJson(String url, String json) throws IOException {
        Request request = new Request("POST", url, new ArrayList<Header>(),
                new TypedByteArray("application/json; charset=utf-8", json.getBytes("UTF-8")));
        Response response = UrlConnectionClient.getInstance().newSsCall(request).execute();
        if (!response.isSuccessful()) {
            throw new StatusCodeException(response.getStatus(), response.getReason());
        }
        return new String(readAll(response.getBody().in()), "UTF-8");
    }

    /**
     * Sends one request (the query map added to the url) and returns its status and raw body,
     * whatever the status; a failed connection throws.
     */
    public static HttpResponse request(String method, String url, Map<String, Object> headers, byte[] body,
                                       String contentType, Map<String, Object> query) throws IOException {
        List<Header> headerList = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                headerList.add(new Header(entry.getKey(), String.valueOf(entry.getValue())));
            }
        }
        TypedByteArray typedBody = body == null ? null
                : new TypedByteArray(contentType == null ? "application/octet-stream" : contentType, body);
        Request request = new Request(method, withQuery(url, query), headerList, typedBody);
        Response response = UrlConnectionClient.getInstance().newSsCall(request).execute();
        HttpResponse result = new HttpResponse();
        result.statusCode = response.getStatus();
        result.rawBody = response.getBody() == null ? new byte[0] : readAll(response.getBody().in());
        return result;
    }

    /** Runs request on a new thread and hands its answer or its failure to the callback. */
    public static void requestAsync(final String method, final String url, final Map<String, Object> headers,
                                    final byte[] body, final String contentType, final Map<String, Object> query,
                                    final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = request(method, url, headers, body, contentType, query);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onResponse(response);
            }
        }, "HttpClient-async").start();
    }

    /** How post encodes the body before sending it. */
    public enum CompressionType {
        NONE, GZIP
    }

    /**
     * POSTs data (gzip-compressed for GZIP, with its Content-Encoding header) to the url. A body
     * longer than maxLength bytes after compression is not sent and throws; a status other than
     * 2xx throws StatusCodeException. Returns the answer's body as UTF-8 text when readBody is
     * set, else null.
     */
    public static String post(long maxLength, String url, byte[] data, CompressionType compression, String contentType,
                              boolean readBody) throws IOException {
        List<Header> headerList = new ArrayList<>();
        if (compression == CompressionType.GZIP) {
            data = compress(data);
            headerList.add(new Header("Content-Encoding", "gzip"));
        }
        if (maxLength > 0 && data.length > maxLength) {
            throw new IOException("body of " + data.length + " bytes is over the " + maxLength + " limit");
        }
        Request request = new Request("POST", url, headerList,
                new TypedByteArray(contentType == null ? "application/octet-stream" : contentType, data));
        Response response = UrlConnectionClient.getInstance().newSsCall(request).execute();
        if (!response.isSuccessful()) {
            throw new StatusCodeException(response.getStatus(), response.getReason());
        }
        return readBody && response.getBody() != null ? new String(readAll(response.getBody().in()), "UTF-8") : null;
    }

    private static String withQuery(String url, Map<String, Object> query) throws IOException {
        if (query == null || query.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(java.net.URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(java.net.URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] readFile(File file) throws IOException {
        return readAll(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(input, out);
        return out.toByteArray();
    }

    private static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }
}
