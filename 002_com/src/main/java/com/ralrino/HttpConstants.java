/*
 * Shared HTTP header names, a JSON content type, a flag bit and a body-size cap.
 */
package com.ralrino;

public final class HttpConstants {

    public static final int FLAG_ENABLED = 0x01;

    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

    public static final String CONTENT_TYPE = "application/json; charset=utf-8";

    /**
     * 32 * 1024 * 1024 = 33,554,432 bytes, computed as int then widened.
     */
    public static final long MAX_BODY_SIZE = 32 * 1024 * 1024;

}
