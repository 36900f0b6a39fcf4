package com.ralrino;

import java.nio.charset.StandardCharsets;

/**
 * The bytes a DownloadRequest posts and their content type.
 */
public final class RequestBody {
    private final MediaType contentType;
    private final byte[] bytes;

    private RequestBody(MediaType contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        return new RequestBody(contentType, content);
    }

    public MediaType contentType() {
        return contentType;
    }

    public byte[] bytes() {
        return bytes;
    }
}
