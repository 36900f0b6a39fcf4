package com.ralrino;

/**
 * Unchecked, so command code can throw it without declaring it. All four constructors pass
 * straight to RuntimeException.
 */
public class CommandException extends RuntimeException {
    /**
     * A fixed id keeps serialized instances readable after the class changes.
     */
    private static final long serialVersionUID = -5365630128856068164L;

    /**
     * Constructs a new {@code RuntimeException} that includes the current
     * stack trace.
     */
    public CommandException() {
    }

    /**
     * Constructs a new {@code RuntimeException} with the current stack
     * trace and the specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public CommandException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code RuntimeException} with the current stack
     * trace, the specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable     the cause of this exception.
     */
    public CommandException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new {@code RuntimeException} with the current stack trace and the
     * specified cause.
     *
     * @param throwable the cause of this exception.
     */
    public CommandException(Throwable throwable) {
        super(throwable);
    }
}
