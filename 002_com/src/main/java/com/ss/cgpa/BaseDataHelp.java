/*
 * Moves framed messages between a socket channel's byte buffers and native code. Incoming bytes
 * are cut into native message handles and queued for native processing. Outgoing handles wait in a
 * list and are packed with a running sequence number into the write buffer. procByteBuffer drives
 * one round: it unpacks whatever whole messages the 8192-byte read buffer holds, keeps any partial
 * tail, processes the queue and then packs pending writes. Outgoing messages that do not fit stay
 * queued until the write buffer has room again, and subclasses supply encryptMsg and decryptMsg.
 */
package com.ss.cgpa;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseDataHelp implements SocketChannelStream {
    public static ChangeQuickRedirect changeQuickRedirect;

    protected NativeDataHelp nativeDataHelp;

    private String debugTag;

    /**
     * Passed to packCgpMsgInfo and incremented only after the packed bytes are actually put into
     * the write buffer, so a message that did not fit is repacked later with the same number.
     */
    private int msgSn = 0;
    private final int maxBuferSizes = 8192;
    /**
     * writeMsg refuses once 1024 handles are pending, while fastWriteMsg refuses only above 1024.
     */
    private final int maxCacheWriteMsgCount = 1024;
    /**
     * FIFO of handles unpacked by procByteBuffer, consumed by procReadCgpMsg.
     */
    private Queue<Long> readCgpMsgs;
    private List<Long> writeMsgList;


    private ByteBuffer readByteBuffer;
    private ByteBuffer writeByteBuffer;

    /**
     * Guards writeMsgList in writeMsg and procWriteCgpMsg.
     */
    private ReentrantLock lock;

    protected void setDebugTag(String name) {
        this.debugTag = name;
    }

    public abstract byte[] encryptMsg(byte[] in);

    public abstract byte[] decryptMsg(byte[] in);

    @Override
    public ByteBuffer getWriteByteBuffer() {
        return writeByteBuffer;
    }

    @Override
    public ByteBuffer getReadByteBuffer() {
        return readByteBuffer;
    }

    @Override
    public void close() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11147).isSupported) {
            return;
        }
        // Release every message that is still waiting to be written
        while (writeMsgList.size() > 0) {
            long msgInfo = writeMsgList.get(0);
            writeMsgList.remove(0);
            nativeDataHelp.freeMsgInfo(msgInfo);
        }
    }

    /**
     * Appends the handle and at once packs pending handles, oldest first, while they fit, without
     * taking the lock; returns true even if nothing could be written.
     */
    public boolean fastWriteMsg(long msgInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(msgInfo)}, this, changeQuickRedirect, false, 11148);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (writeMsgList.size() > maxCacheWriteMsgCount) {
            return false;
        }
        writeMsgList.add(msgInfo);

        while (writeMsgList.size() > 0) {
            int index = 0;
            long msg = writeMsgList.get(index);

            byte[] rist = nativeDataHelp.packCgpMsgInfo(msg, msgSn);
            // The first message that does not fit ends the loop and keeps the order: with 100
            // bytes left and a 120-byte packet, it and all later handles stay pending.
            if (rist.length > writeByteBuffer.remaining()) {
                break;
            }
            writeByteBuffer.put(rist);

            msgSn++;
            writeMsgList.remove(index);
            nativeDataHelp.freeMsgInfo(msg);
        }
        return true;
    }

    /**
     * Only queues the handle; packing waits for procWriteCgpMsg, and on false the handle remains
     * the caller's to free.
     */
    public boolean writeMsg(long msgInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(msgInfo)}, this, changeQuickRedirect, false, 11149);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (writeMsgList.size() < maxCacheWriteMsgCount) {
            lock.lock();
            writeMsgList.add(msgInfo);
            lock.unlock();
            return true;
        }
        return false;
    }

    /**
     * Returns how many handles were pending before packing, not how many were written.
     */
    public int procWriteCgpMsg() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11150);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        nativeDataHelp.flushCacheMsg();
        int size = writeMsgList.size();
        if (size > 0) {
            lock.lock();
            while (writeMsgList.size() > 0) {
                int index = 0;
                long msg = writeMsgList.get(index);

                byte[] rist = nativeDataHelp.packCgpMsgInfo(msg, msgSn);
                if (rist.length > writeByteBuffer.remaining()) {
                    break;
                }
                writeByteBuffer.put(rist);

                msgSn++;
                writeMsgList.remove(index);
                nativeDataHelp.freeMsgInfo(msg);
            }
            lock.unlock();
        }
        return size;
    }

    /**
     * Stops at the first handle native processing rejects, discards the rest of the queue and
     * returns false.
     */
    public boolean procReadCgpMsg() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11151);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Long msg;
        while ((msg = readCgpMsgs.poll()) != null) {
            if (!nativeDataHelp.procReadCgpMsg(msg)) {
                readCgpMsgs.clear();
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean procByteBuffer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11152);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Copies every received byte out and empties the buffer, so an unfinished tail can be
        // written back from position 0.
        readByteBuffer.flip();
        byte[] data = new byte[readByteBuffer.remaining()];
        int size = data.length;
        readByteBuffer.get(data);
        readByteBuffer.clear();

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        while (true) {
            int len = byteArrayInputStream.available();
            if (len <= 0) {
                break;
            }
            // The slice starts at the first unconsumed byte, size minus available(): for 300 bytes
            // whose first message is 120 bytes long, the second pass gets bytes 120 to 299.
            long msgInfo = nativeDataHelp.unpackCgpMsgInfo(Arrays.copyOfRange(data, size - len, size));
            // Zero means no complete message starts here; the remaining bytes are treated as a
            // partial tail.
            if (msgInfo == 0) {
                break;
            }
            byteArrayInputStream.skip(nativeDataHelp.getCgpMsgInfoSizes(msgInfo));
            readCgpMsgs.offer(msgInfo);
        }

        // Keep the bytes of an incomplete message for the next read
        int lastData = byteArrayInputStream.available();
        if (lastData > 0) {
            try {
                // If the tail cannot be stored, the round fails and the tail is dropped.
                readByteBuffer.put(data, size - lastData, lastData);
            } catch (Exception e) {
                Log.e(debugTag, e.toString());
                return false;
            }
        }
        try {
            byteArrayInputStream.close();
        } catch (Exception e) {
            Log.e(debugTag, e.toString());
            return false;
        }

        // Incoming messages are handled before pending writes are packed; only the read result is
        // returned.
        boolean ret = procReadCgpMsg();
        procWriteCgpMsg();
        return ret;
    }

    public BaseDataHelp() {
        this.readCgpMsgs = new LinkedList<Long>();
        this.writeMsgList = new ArrayList<Long>();
        this.readByteBuffer = ByteBuffer.allocate(maxBuferSizes);
        this.writeByteBuffer = ByteBuffer.allocate(maxBuferSizes);
        this.lock = new ReentrantLock();
        this.nativeDataHelp = new NativeDataHelp();

        debugTag = getClass().getName();
    }
}
