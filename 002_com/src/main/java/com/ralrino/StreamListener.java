/*
 * Callbacks receiving a stream's completion or failure as a StreamEvent.
 */
package com.ralrino;

public interface StreamListener {
    void onComplete(StreamEvent event);

    void onError(StreamEvent event);
}
