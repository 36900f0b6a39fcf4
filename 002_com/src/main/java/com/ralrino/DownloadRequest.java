package com.ralrino;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request for DownloadClient: a url, headers, and for a POST its body.
 */
public final class DownloadRequest {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final RequestBody body;

    private DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = new LinkedHashMap<>(builder.headers);
        this.body = builder.body;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder post(RequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public DownloadRequest build() {
            if (url == null || url.isEmpty()) {
                throw new IllegalStateException("url == null");
            }
            return new DownloadRequest(this);
        }
    }
}
