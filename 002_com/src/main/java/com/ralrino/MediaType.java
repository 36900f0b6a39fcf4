package com.ralrino;

/**
 * A content type as sent in the Content-Type header, e.g. "application/json; charset=utf-8".
 */
public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    /** The type, or null for a null or blank string. */
    public static MediaType parse(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return new MediaType(value.trim());
    }

    @Override
    public String toString() {
        return value;
    }
}
