package com.ralrino;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The answer to a DownloadRequest: its status and the body read in full.
 */
public final class DownloadResponse {
    private final int code;
    private final Body body;

    public DownloadResponse(int code, byte[] bytes) {
        this.code = code;
        this.body = new Body(bytes == null ? new byte[0] : bytes);
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Body body() {
        return body;
    }

    public static final class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public InputStream byteStream() {
            return new ByteArrayInputStream(bytes);
        }

        public byte[] bytes() {
            return bytes;
        }

        public String string() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
