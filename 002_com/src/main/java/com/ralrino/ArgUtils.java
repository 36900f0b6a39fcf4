package com.ralrino;

/** Looks up hooked call arguments. */
public final class ArgUtils {

    private ArgUtils() {
    }

    /** Index of the first argument that is an instance of type, or -1. */
    public static int indexOfType(Object[] args, Class<?> type) {
        if (args == null || type == null) {
            return -1;
        }
        for (int i = 0; i < args.length; i++) {
            if (type.isInstance(args[i])) {
                return i;
            }
        }
        return -1;
    }
}
