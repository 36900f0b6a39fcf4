package com.ralrino;

import java.io.IOException;

/**
 * The Class CancelException.
 */
public class CancelException  extends IOException {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -7658940387386078766L;

    /**
     * Instantiates a new cancel exception.
     *
     * @param detailMessage
     *            the detail message
     */
    public CancelException(final String detailMessage) {
        // Only a message form exists; a cause, if needed, has to be set through initCause.
        super(detailMessage);
    }

}
