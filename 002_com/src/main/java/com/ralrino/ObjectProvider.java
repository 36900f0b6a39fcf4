package com.ralrino;

/**
 * Supplies objects of type T.
 */
public interface ObjectProvider<T> {
    /**
     * Returns an object of the appropriate type for this provider.
     */
    T provide();
}
