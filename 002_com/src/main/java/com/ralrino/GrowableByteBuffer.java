/*
 * Collects bytes in an array that is swapped for a larger one when an append would pass its
 * capacity. The count of valid bytes, len, is kept apart from the array size. Appends of byte
 * arrays, single ints, char arrays and other buffers each copy into the array at len and then
 * advance it. clear and setLength only move len, so earlier bytes stay in the array. toByteArray
 * copies out exactly the valid bytes, while buffer returns the backing array itself, unused tail
 * included.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Byte array that grows as data is appended to it.
 */
public final class GrowableByteBuffer {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Its length is the capacity; growth replaces the whole array, so an array obtained from
     * buffer() earlier is no longer written to after a later growth.
     */
    private byte[] buffer;
    /**
     * Number of valid bytes; stays between 0 and buffer.length.
     */
    private int len;

    /**
     * A capacity of 0 is allowed; the first append then grows to exactly the size it needs,
     * because doubling 0 still gives 0.
     */
    public GrowableByteBuffer(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }
        this.buffer = new byte[initialCapacity];
    }

    private void ensureCapacity(int requiredCapacity) {
        if (PatchProxy.proxy(new Object[]{new Integer(requiredCapacity)}, this, changeQuickRedirect, false, "8e9672bcdeda7c0222f9f2b1592698cf").isSupported) {
            return;
        }
        byte[] oldData = this.buffer;
        // Example: capacity 10 holding 10 bytes, appending 15 needs 25, doubling gives 20, so the
        // new capacity is 25; appending 3 instead needs 13 and gets max(20, 13) = 20.
        byte[] newData = new byte[Math.max(oldData.length << 1, requiredCapacity)];
        // Only the first len bytes are carried over; the unused tail of the old array is not
        // copied.
        System.arraycopy(oldData, 0, newData, 0, this.len);
        this.buffer = newData;
    }

    public void append(byte[] data, int off, int i) {
        if (PatchProxy.proxy(new Object[]{data, new Integer(off), new Integer(i)}, this, changeQuickRedirect, false, "66d85e1edf27b18e701e94783a1b3f00").isSupported || data == null) {
            return;
        }
        // The off + i < 0 test catches int overflow, for example off = 10 with i =
        // Integer.MAX_VALUE, which wraps negative and would slip past the upper bound check.
        if (off < 0 || off > data.length || i < 0 || off + i < 0 || off + i > data.length) {
            throw new IndexOutOfBoundsException();
        } else if (i != 0) {
            int newlen = this.len + i;
            if (newlen > this.buffer.length) {
                ensureCapacity(newlen);
            }
            System.arraycopy(data, off, this.buffer, this.len, i);
            this.len = newlen;
        }
    }

    /**
     * Only the low 8 bits are kept, so 300 is stored as 44 and -1 as 0xFF.
     */
    public void append(int b) {
        if (PatchProxy.proxy(new Object[]{new Integer(b)}, this, changeQuickRedirect, false, "db6ecbd77d36a1b73d8907dcaa29c4c7").isSupported) {
            return;
        }
        int newlen1 = this.len + 1;
        if (newlen1 > this.buffer.length) {
            ensureCapacity(newlen1);
        }
        this.buffer[this.len] = (byte) b;
        this.len = newlen1;
    }

    public void append(char[] data, int off, int i) {
        if (PatchProxy.proxy(new Object[]{data, new Integer(off), new Integer(i)}, this, changeQuickRedirect, false, "8a068cc5e9a07edf239bbe13e42a0af9").isSupported || data == null) {
            return;
        }
        if (off < 0 || off > data.length || i < 0 || off + i < 0 || off + i > data.length) {
            throw new IndexOutOfBoundsException();
        } else if (i != 0) {
            int newlen = this.len + i;
            if (newlen > this.buffer.length) {
                ensureCapacity(newlen);
            }
            int pos = off;
            for (int i1 = this.len; i1 < newlen; i1++) {
                this.buffer[i1] = (byte) data[pos];
                pos++;
            }
            this.len = newlen;
        }
    }

    /**
     * Reads from the source's backing array, so off and i are checked against that array's
     * capacity and not against the source's length().
     */
    public void appendBuffer(GrowableByteBuffer byteSource, int off, int i) {
        if (PatchProxy.proxy(new Object[]{byteSource, new Integer(off), new Integer(i)}, this, changeQuickRedirect, false, "249b53be97804a0a282e9bace8a28ca2").isSupported || byteSource == null) {
            return;
        }
        append(byteSource.buffer(), off, i);
    }

    /**
     * Capacity and old contents remain, so the next appends reuse the array without reallocating.
     */
    public void clear() {
        this.len = 0;
    }

    public byte[] toByteArray() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4bd84b8907098c7d6570fba2a76484fe");
        if (patchProxyResult.isSupported) {
            return (byte[]) patchProxyResult.result;
        }
        byte[] b = new byte[this.len];
        if (this.len > 0) {
            System.arraycopy(this.buffer, 0, b, 0, this.len);
        }
        return b;
    }

    /**
     * The stored byte is sign-extended, so 0xFF reads as -1; the index is bounded only by the
     * array's capacity, not by len.
     */
    public int byteAt(int i) {
        return this.buffer[i];
    }

    public int capacity() {
        return this.buffer.length;
    }

    public int length() {
        return this.len;
    }

    public byte[] buffer() {
        return this.buffer;
    }

    public void setLength(int len) {
        if (PatchProxy.proxy(new Object[]{new Integer(len)}, this, changeQuickRedirect, false, "c3d01175a0143c73f95bd66d85d8d553").isSupported) {
            return;
        }
        // Can raise len up to capacity, which makes whatever bytes are already in that part of the
        // array count as valid.
        if (len < 0 || len > this.buffer.length) {
            throw new IndexOutOfBoundsException();
        }
        this.len = len;
    }

    public boolean isEmpty() {
        return this.len == 0;
    }

    /**
     * True when the next append of any length will reallocate.
     */
    public boolean isFull() {
        return this.len == this.buffer.length;
    }
}
