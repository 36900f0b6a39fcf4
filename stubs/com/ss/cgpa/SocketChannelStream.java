// Stand-in for the profiler channel's stream contract (com.ss.cgpa.SocketChannelStream), outside
// code. Only the members the project's BaseDataHelp implements.
package com.ss.cgpa;

import java.nio.ByteBuffer;

public interface SocketChannelStream {
    ByteBuffer getWriteByteBuffer();

    ByteBuffer getReadByteBuffer();

    void close();

    boolean procByteBuffer();
}
