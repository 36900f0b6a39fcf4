package com.ralrino;

import java.io.IOException;

/**
 * The Class AuthException.
 */
public class AuthException extends IOException {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -7281385706782665299L;

    /**
     * Instantiates a new auth exception.
     */
    public AuthException() {

    }

    /**
     * Instantiates a new auth exception.
     *
     * @param detailMessage
     *            the detail message
     */
    public AuthException(final String detailMessage) {
        super(detailMessage);
    }

    /**
     * Instantiates a new auth exception.
     *
     * @param throwable
     *            the throwable
     */
    public AuthException(final Throwable throwable) {
        // Without a message, getMessage returns null; the cause does not supply one.
        initCause(throwable);
    }

    /**
     * Instantiates a new auth exception.
     *
     * @param detailMessage
     *            the detail message
     * @param throwable
     *            the throwable
     */
    public AuthException(final String detailMessage, final Throwable throwable) {
        // The cause is attached after construction; initCause works only once, so it cannot be
        // replaced later.
        super(detailMessage);
        initCause(throwable);
    }
}
