/*
 * Immutable event passed to stream listeners, holding the source, a byte count and an optional
 * exception. Success events have no exception, error events have one, and isError tells them apart
 * by checking whether it is null.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.EventObject;

public final class StreamEvent extends EventObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    private final long count;
    private final Exception exception;

    public StreamEvent(final Object source, final long count, final Exception exception) {
        super(source);
        this.count = count;
        this.exception = exception;
    }

    public StreamEvent(final Object source, final long count) {
        // Leaves the exception null, so isError returns false for events built this way.
        this(source, count, null);
    }

    public long getCount() {
        return this.count;
    }

    public Exception getException() {
        return this.exception;
    }

    public boolean isError() {
        return this.exception != null;
    }
}
