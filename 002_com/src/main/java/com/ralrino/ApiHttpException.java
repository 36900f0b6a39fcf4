package com.ralrino;

import java.io.IOException;

/**
 * Thrown when a plain-http request to an API host is refused by the network config.
 */
public class ApiHttpException extends IOException {
    public ApiHttpException(String message) {
        super(message);
    }
}
