package com.ralrino;

import java.util.concurrent.TimeUnit;

/**
 * The client the patch downloaders and the patch list request use: it makes calls for requests.
 */
public class DownloadClient {
    private final long connectTimeoutMillis;
    private final long readTimeoutMillis;
    private final boolean retryOnConnectionFailure;

    DownloadClient(Builder builder) {
        this.connectTimeoutMillis = builder.connectTimeoutMillis;
        this.readTimeoutMillis = builder.readTimeoutMillis;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
    }

    public DownloadCall newCall(DownloadRequest request) {
        return new DownloadCall(this, request);
    }

    public long connectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public long readTimeoutMillis() {
        return readTimeoutMillis;
    }

    public boolean retryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public static class Builder {
        private long connectTimeoutMillis = 15000;
        private long readTimeoutMillis = 20000;
        private boolean retryOnConnectionFailure;

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            connectTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            retryOnConnectionFailure = retry;
            return this;
        }

        public DownloadClient build() {
            return new DownloadClient(this);
        }
    }

    /** A client with the default timeouts that retries a failed connection once. */
    public static class HttpClientBuilder {
        public DownloadClient build() {
            return new Builder().retryOnConnectionFailure(true).build();
        }
    }
}
