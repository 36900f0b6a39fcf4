/*
 * An abortable request: callers can read its target URI and stop it with abort.
 */
package com.ralrino;

import java.net.URI;

public interface AbortableRequest {
    URI getURI();

    void abort();
}
