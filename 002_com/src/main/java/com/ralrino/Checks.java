package com.ralrino;

/**
 * Argument checks of the Mira reflection helpers.
 */
public final class Checks {
    private Checks() {
    }

    /** The value, or a NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
