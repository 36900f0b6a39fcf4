/*
 * Lazy factory that ServiceLocator calls once, then discards, to build a service.
 */
package com.ralrino;

public interface ServiceProvider<T> {
    T provide();
}
