// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
// The transport is java.net.HttpURLConnection. When the system property "rocket.server" names a base
// (e.g. http://127.0.0.1:8123), every request is sent there instead of to its own host: the path and
// query are kept and the original host travels in the header X-Rocket-Host. The value "local" starts the
// SDK servers' stand-in (standin.SdkServer) and sends requests there.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.Retrofit;

import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UrlConnectionClient implements Client {
    public static final String SERVER_PROPERTY = "rocket.server";
    public static final String HOST_HEADER = "X-Rocket-Host";
    private static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 20 * 1000;

    private static final UrlConnectionClient INSTANCE = new UrlConnectionClient();

    public static UrlConnectionClient getInstance() {
        return INSTANCE;
    }

    @Override
    public IClientCall newSsCall(final Request request) {
        return new IClientCall() {
            private volatile HttpURLConnection connection;
            private volatile boolean canceled;

            @Override
            public Response execute() throws IOException {
                if (canceled) throw new IOException("Canceled");
                URL target = new URL(request.getUrl());
                String server = System.getProperty(SERVER_PROPERTY);
                if ("local".equals(server)) {
                    server = standin.SdkServer.start();
                }
                String originalHost = null;
                if (server != null && !server.isEmpty()) {
                    originalHost = target.getHost();
                    String file = target.getFile();
                    if (file == null || file.isEmpty()) file = "/";
                    target = new URL(server.replaceAll("/+$", "") + file);
                }
                HttpURLConnection conn = (HttpURLConnection) target.openConnection();
                connection = conn;
                conn.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                conn.setReadTimeout(READ_TIMEOUT_MILLIS);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestMethod(request.getMethod());
                conn.setDoInput(true);
                for (Header header : request.getHeaders()) {
                    if (header.getName() != null && header.getValue() != null) {
                        conn.addRequestProperty(header.getName(), header.getValue());
                    }
                }
                if (originalHost != null) {
                    conn.setRequestProperty(HOST_HEADER, originalHost);
                }
                if (request.getBody() != null) {
                    conn.setDoOutput(true);
                    if (request.getBody().mimeType() != null && conn.getRequestProperty("Content-Type") == null) {
                        conn.setRequestProperty("Content-Type", request.getBody().mimeType());
                    }
                    long length = request.getBody().length();
                    if (length >= 0) conn.setFixedLengthStreamingMode(length);
                    try (OutputStream out = conn.getOutputStream()) {
                        request.getBody().writeTo(out);
                    }
                }
                try {
                    int status = conn.getResponseCode();
                    List<Header> headers = new ArrayList<>();
                    for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                        if (field.getKey() == null) continue;
                        for (String value : field.getValue()) {
                            headers.add(new Header(field.getKey(), value));
                        }
                    }
                    InputStream stream = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    byte[] bytes = stream == null ? new byte[0] : Retrofit.readAll(stream);
                    String mimeType = conn.getContentType();
                    return new Response(request.getUrl(), status, conn.getResponseMessage(), headers,
                            new TypedByteArray(mimeType, bytes));
                } finally {
                    conn.disconnect();
                }
            }

            @Override
            public void cancel() {
                canceled = true;
                HttpURLConnection conn = connection;
                if (conn != null) conn.disconnect();
            }
        };
    }
}
