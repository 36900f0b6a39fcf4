package com.ralrino;

import android.util.Log;

import com.ss.cgpa.SocketChannelStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.Set;

/**
 * One NIO selector for a client's channels, opened on first use and reopened after closeSelector.
 */
public abstract class BaseClient {
    private Selector selector;
    private String tag = BaseClient.class.getName();

    protected void setTag(String tag) {
        this.tag = tag;
    }

    protected synchronized Selector getSelector() throws IOException {
        if (selector == null || !selector.isOpen()) {
            selector = Selector.open();
        }
        return selector;
    }

    /** Opens the selector; false when it cannot be opened. */
    protected boolean openSelector() {
        try {
            getSelector();
            return true;
        } catch (IOException e) {
            Log.e(tag, e.toString());
            return false;
        }
    }

    /**
     * Reads what the key's channel has into its stream's read buffer and lets the stream process
     * it; false when the peer closed or reading failed.
     */
    protected boolean handleRead(SelectionKey key) {
        SocketChannelStream stream = (SocketChannelStream) key.attachment();
        try {
            int n = ((SocketChannel) key.channel()).read(stream.getReadByteBuffer());
            if (n < 0) {
                return false;
            }
            return stream.procByteBuffer();
        } catch (IOException e) {
            Log.e(tag, e.toString());
            return false;
        }
    }

    /**
     * Writes the stream's pending bytes to the key's channel; when all are out, stops asking to
     * write until more are queued.
     */
    protected void handleWrite(SelectionKey key) {
        SocketChannelStream stream = (SocketChannelStream) key.attachment();
        ByteBuffer buffer = stream.getWriteByteBuffer();
        try {
            buffer.flip();
            ((SocketChannel) key.channel()).write(buffer);
            buffer.compact();
            if (buffer.position() == 0) {
                key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
            }
        } catch (IOException e) {
            Log.e(tag, e.toString());
        }
    }

    /**
     * Waits up to timeoutMs for ready channels and returns how many there are; -1 on an error.
     */
    protected int select(int timeoutMs) {
        try {
            return getSelector().select(timeoutMs);
        } catch (IOException e) {
            Log.e(tag, e.toString());
            return -1;
        }
    }

    protected synchronized Set<SelectionKey> getSelectedKeys() {
        return selector == null ? Collections.<SelectionKey>emptySet() : selector.selectedKeys();
    }

    protected synchronized void closeSelector() {
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                Log.e(tag, e.toString());
            }
            selector = null;
        }
    }
}
