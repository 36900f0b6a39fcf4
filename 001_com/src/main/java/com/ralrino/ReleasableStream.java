package com.ralrino;

import java.io.InputStream;

/**
 * Provides an InputStream and a release() method to close/release it when done.
 */
public interface ReleasableStream {
    InputStream getInputStream();
    /**
     * Call once reading from getInputStream() is finished.
     */
    void release();
}
