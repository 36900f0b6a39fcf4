/*
 * Shared packet channel between Java and native code. open lazily creates one process-wide
 * GameChannel sized to MAX_PACKET_SIZE, and subclasses supply the raw readPacket and writePacket.
 * The text variants wrap these with URL-safe Base64, encoding on read and decoding on write.
 */
package com.bytedance.gameprotect;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.ralrino.EventReporter2;

@Keep public abstract class GPPacketChannel {
    public static final int MAX_PACKET_SIZE = 2596;

    @SuppressWarnings("unused")
    @NonNull public abstract byte[] readPacket();

    public synchronized static GPPacketChannel open() {
        // Synchronized, so concurrent first calls still create only one channel; every later call
        // returns that same instance.
        if (sInstance == null) {
            sInstance = new GameChannel(MAX_PACKET_SIZE);
        }
        return sInstance;
    }

    @SuppressWarnings("unused")
    @NonNull public byte[] readPacketText() {
        byte[] packet = this.readPacket();
        // An empty packet is returned unencoded, so a length of zero still means there was nothing
        // to read.
        return packet.length == 0? packet : Base64.encode(packet, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @SuppressWarnings("unused")
    public abstract int writePacket(@NonNull byte[] packet);

    @SuppressWarnings("unused")
    public int writePacketText(@NonNull byte[] packet) {
        if (null != packet) {
            // Empty input returns -1 without touching the channel, while null input throws
            // NullPointerException.
            if (packet.length == 0) return -1;
            return writePacket(Base64.decode(packet, Base64.URL_SAFE));
        }
        throw new NullPointerException();
    }

    /**
     * Sends an echo request carrying the given value.
     * @param val value passed along with the request
     */
    public void testEchoRequest(int val) {
        // Forwards the value to EventReporter2.reportInt.
        EventReporter2.reportInt(val);
    }

    private static GPPacketChannel sInstance;
}
