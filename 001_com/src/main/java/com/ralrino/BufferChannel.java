/*
 * Abstraction over a closable channel that processes data through separate read and write byte
 * buffers.
 */
package com.ralrino;

import java.nio.ByteBuffer;

public interface BufferChannel {

    public boolean procByteBuffer();

    public ByteBuffer getWriteByteBuffer();

    public ByteBuffer getReadByteBuffer();

    public void close();
}
