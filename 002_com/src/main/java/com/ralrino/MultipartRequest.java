package com.ralrino;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.UrlConnectionClient;
import com.bytedance.retrofit2.mime.TypedByteArray;

import org.json.JSONObject;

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
 * A multipart/form-data POST built part by part (form fields, files with their own part headers,
 * one JSON part); finish() sends it and returns the answer's body.
 */
public class MultipartRequest {
    private static final String CRLF = "\r\n";
    private final String url;
    private final String charset;
    private final boolean gzip;
    private final String boundary = "----MonitorBoundary" + Long.toHexString(System.nanoTime());
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public MultipartRequest(String url, String charset, boolean gzip) {
        this.url = url;
        this.charset = charset == null ? "UTF-8" : charset;
        this.gzip = gzip;
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + CRLF);
        write("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF);
        write("Content-Type: text/plain; charset=" + charset + CRLF + CRLF);
        write((value == null ? "" : value) + CRLF);
    }

    public void addFilePart(String name, File file, Map<String, String> headers) throws IOException {
        write("--" + boundary + CRLF);
        write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + CRLF);
        write("Content-Type: application/octet-stream" + CRLF);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                write(e.getKey() + ": " + e.getValue() + CRLF);
            }
        }
        write(CRLF);
        OutputStream out = gzip ? new GZIPOutputStream(body) {
            @Override
            public void close() throws IOException {
                finish();
            }
        } : body;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        if (gzip) {
            out.close();
        }
        write(CRLF);
    }

    /** A null JSON object adds no part. */
    public void addJsonPart(JSONObject json) throws IOException {
        if (json == null) {
            return;
        }
        write("--" + boundary + CRLF);
        write("Content-Disposition: form-data; name=\"json\"" + CRLF);
        write("Content-Type: application/json; charset=" + charset + CRLF + CRLF);
        write(json.toString() + CRLF);
    }

    public String finish() throws IOException {
        write("--" + boundary + "--" + CRLF);
        List<Header> headers = new ArrayList<>();
        Request request = new Request("POST", url, headers,
                new TypedByteArray("multipart/form-data; boundary=" + boundary, body.toByteArray()));
        Response response = UrlConnectionClient.getInstance().newSsCall(request).execute();
        if (response.getBody() == null) {
            return "";
        }
        try (InputStream in = response.getBody().in()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            return out.toString(charset);
        }
    }

    private void write(String s) throws IOException {
        body.write(s.getBytes(charset));
    }
}
