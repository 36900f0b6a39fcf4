package com.ralrino;

/**
 * A stream that tells its listeners when it completes or fails.
 */
public interface ListenerRegistry {
    void addListener(StreamListener listener);

    void removeListener(StreamListener listener);
}
