package com.ralrino;

/**
 * Calls the delegate at most once while it returns non-null.
 */
public class LazySupplier<T> implements Provider<T> {

    volatile T value;
    Provider<T> delegate;

    /**
     * @param provider the provider that will provide instance lazily
     */
    LazySupplier(Provider provider) {
        this.delegate = provider;
    }

    @Override
    public synchronized T get() {
        // A null result is not cached, so the delegate is asked again on the next call.
        if (value == null) {
            value = delegate.get();
        }

        return value;
    }
}
