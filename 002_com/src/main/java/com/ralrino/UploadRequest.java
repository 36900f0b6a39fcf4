package com.ralrino;

/**
 * One body to post, with how it is to be sent; built with {@link Builder} and posted by
 * {@link CrashUploader#execute(UploadRequest)}.
 */
public final class UploadRequest {
    private final String url;
    private final byte[] body;
    private final boolean compressed;
    private final boolean encrypted;

    private UploadRequest(Builder builder) {
        this.url = builder.url;
        this.body = builder.body == null ? new byte[0] : builder.body;
        this.compressed = builder.compressed;
        this.encrypted = builder.encrypted;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public static final class Builder {
        private String url;
        private byte[] body;
        private boolean compressed;
        private boolean encrypted;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder setCompressed(boolean compressed) {
            this.compressed = compressed;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public UploadRequest build() {
            return new UploadRequest(this);
        }
    }
}
