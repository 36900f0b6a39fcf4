package com.ralrino;

import java.io.IOException;

/**
 * The Class ConfigException.
 */
public class ConfigException extends IOException {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -210264743726619965L;

    /**
     * Instantiates a new config exception.
     */
    public ConfigException() {

    }

    /**
     * Instantiates a new config exception.
     *
     * @param detailMessage
     *            the detail message
     */
    public ConfigException(final String detailMessage) {
        super(detailMessage);
    }

    /**
     * Instantiates a new config exception.
     *
     * @param throwable
     *            the throwable
     */
    public ConfigException(final Throwable throwable) {
        // No message is passed, so getMessage stays null even after the cause is attached.
        initCause(throwable);
    }

    /**
     * Instantiates a new config exception.
     *
     * @param detailMessage
     *            the detail message
     * @param throwable
     *            the throwable
     */
    public ConfigException(final String detailMessage, final Throwable throwable) {
        // IOException(String) leaves the cause unset, so initCause succeeds here; a second
        // initCause call would throw IllegalStateException.
        super(detailMessage);
        initCause(throwable);
    }
}
