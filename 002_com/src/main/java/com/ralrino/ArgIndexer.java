package com.ralrino;

/**
 * Finds an argument of a hooked call by its type.
 */
public class ArgIndexer {

    /** The index of the first argument that is an instance of type, or -1. */
    public static int indexOf(Object[] args, Class<?> type) {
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
