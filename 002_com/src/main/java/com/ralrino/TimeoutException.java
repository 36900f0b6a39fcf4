package com.ralrino;

import java.io.IOException;

/**
 * The Class TimeoutException.
 */
public class TimeoutException extends IOException {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -5596590843227115865L;

    /**
     * Instantiates a new timeout exception.
     */
    public TimeoutException() {

    }

    /**
     * Instantiates a new timeout exception.
     *
     * @param detailMessage
     *            the detail message
     */
    public TimeoutException(final String detailMessage) {
        // No message is passed to the other constructors taking only a cause; this one keeps the
        // given text.
        super(detailMessage);

    }

    /**
     * Instantiates a new timeout exception.
     *
     * @param throwable
     *            the throwable
     */
    public TimeoutException(final Throwable throwable) {
        // No message is passed, so getMessage stays null even after the cause is attached.
        initCause(throwable);
    }

    /**
     * Instantiates a new timeout exception.
     *
     * @param detailMessage
     *            the detail message
     * @param throwable
     *            the throwable
     */
    public TimeoutException(final String detailMessage, final Throwable throwable) {
        // IOException(String) leaves the cause unset, so initCause succeeds here; a second call
        // would throw IllegalStateException.
        super(detailMessage);
        initCause(throwable);
    }
}
