package com.ralrino;

import java.io.IOException;

/**
 * Byte source read by the digest code.
 * <p>
 * Callers select the readable range with {@link #setRange(long, long)} and
 * then use {@link #read(byte[], int, int)}, until {@link #setRange(long, long)}
 * is called again.
 * <pre>{@code
 * DigestSource source = ...;
 * byte[] buffer = new byte[4096];
 * source.setRange(0, buffer.length);
 * source.read(buffer, 0, buffer.length);
 * source.setRange(4096, 4096);
 * source.read(buffer, 0, buffer.length);
 * }</pre>
 *
 * @see FileDigestSource
 */
public interface DigestSource {
    long length() throws IOException;

    int read(byte[] buf, int off, int len) throws IOException;

    /**
     * Limits the following reads to size bytes from offset. The digest code calls it before each
     * sample.
     */
    void setRange(long offset, long size) throws IOException;

    /**
     * The digest code calls this once when done, even after a failed read.
     */
    void close() throws IOException;
}
