/*
 * One-shot listener that ServiceLocator invokes with an instance right after caching it.
 */
package com.ralrino;

public interface ServiceCallback<T> {
    void onCreated(T service);
}
