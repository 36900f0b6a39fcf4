package com.ralrino;

/**
 * Supplies a value on demand. LazySupplier wraps one to cache it.
 */
public interface ResultProvider<T> {
    /**
     * Gets a result.
     *
     * @return a result
     */
    T get();
}
