package com.ralrino;

/** Looks up hooked call arguments. */
public final class ArgUtils {

    private ArgUtils() {
    }

    /** Index of the first argument that is an instance of type, or -1. */
    public static int indexOfType(Object[] args, Class<?> type) {
        return ArgIndexer.indexOf(args, type);
    }
}
