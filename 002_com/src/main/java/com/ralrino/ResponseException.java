package com.ralrino;

import java.io.IOException;

/**
 * The Class ResponseException.
 */
public class ResponseException extends IOException {
    public ResponseException() {

    }

    /**
     * Constructs a new <code>ResponseException</code> with the specified detail
     * message.
     *
     * @param message
     *            the exception detail message
     */
    public ResponseException(final String message) {
        super(message);
    }

    /**
     * Constructs a new <code>ResponseException</code> with the specified detail
     * message and cause.
     *
     * @param message
     *            the exception detail message
     * @param cause
     *            the {@code Throwable} that caused this exception
     */
    public ResponseException(final String message, final Throwable cause) {
        // The cause is attached after construction; initCause works only once, so it cannot be
        // replaced later.
        super(message);
        initCause(cause);
    }

    /**
     * Constructs a new <code>ResponseException</code> with the specified cause.
     *
     * @param cause
     *            the {@code Throwable} that caused this exception
     */
    public ResponseException(final Throwable cause) {
        // Without a message, getMessage returns null; the cause does not supply one.
        initCause(cause);
    }
}
