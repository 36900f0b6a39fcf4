package com.ralrino;

import java.io.IOException;

/**
 * The Class RequestException.
 */
public class RequestException extends IOException {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -5588326043064908201L;

    /**
     * Instantiates a new request exception.
     */
    public RequestException() {

    }

    /**
     * Instantiates a new request exception.
     *
     * @param detailMessage
     *            the detail message
     */
    public RequestException(final String detailMessage) {
        super(detailMessage);
    }

    /**
     * Instantiates a new request exception.
     *
     * @param throwable
     *            the throwable
     */
    public RequestException(final Throwable throwable) {
        // No message is passed, so getMessage stays null even after the cause is attached.
        initCause(throwable);
    }

    /**
     * Instantiates a new request exception.
     *
     * @param detailMessage
     *            the detail message
     * @param throwable
     *            the throwable
     */
    public RequestException(final String detailMessage, final Throwable throwable) {
        // IOException(String) leaves the cause unset, so initCause succeeds here; a second
        // initCause call would throw IllegalStateException.
        super(detailMessage);
        initCause(throwable);
    }
}
