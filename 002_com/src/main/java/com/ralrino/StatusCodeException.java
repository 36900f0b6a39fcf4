package com.ralrino;

import java.io.IOException;

/**
 * A request that the server answered with an HTTP error status.
 */
public class StatusCodeException extends IOException {
    private final int statusCode;

    public StatusCodeException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
