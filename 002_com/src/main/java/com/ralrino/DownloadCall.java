package com.ralrino;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.UrlConnectionClient;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One execution of a DownloadRequest through the SDK's HTTP transport; a failed connection is tried once more
 * when the client retries on connection failure.
 */
public final class DownloadCall {
    private final DownloadClient client;
    private final DownloadRequest request;

    DownloadCall(DownloadClient client, DownloadRequest request) {
        this.client = client;
        this.request = request;
    }

    public DownloadResponse execute() throws IOException {
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, String> header : request.headers().entrySet()) {
            headers.add(new Header(header.getKey(), header.getValue()));
        }
        RequestBody body = request.body();
        TypedByteArray out = body == null ? null
                : new TypedByteArray(body.contentType() == null ? null : body.contentType().toString(), body.bytes());
        Request httpRequest = new Request(request.method(), request.url(), headers, out);
        int attempts = client.retryOnConnectionFailure() ? 2 : 1;
        IOException last = null;
        for (int i = 0; i < attempts; i++) {
            try {
                Response response = UrlConnectionClient.getInstance().newSsCall(httpRequest).execute();
                byte[] bytes = response.getBody() instanceof TypedByteArray
                        ? ((TypedByteArray) response.getBody()).getBytes() : new byte[0];
                return new DownloadResponse(response.getStatus(), bytes);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
