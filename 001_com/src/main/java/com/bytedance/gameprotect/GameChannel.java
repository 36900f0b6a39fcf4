/*
 * Native-backed packet channel. The constructor hands the packet size to native code, and reads
 * and writes go straight to native methods, with null reads turned into a shared empty array.
 */
package com.bytedance.gameprotect;

import android.support.annotation.NonNull;

public final class GameChannel extends GPPacketChannel {
    native private void nativeInit(int packetSize);

    protected GameChannel(int packetSize) {
        nativeInit(packetSize);
    }

    /**
     * Returned whenever native code yields null, so readPacket never returns null.
     */
    private static byte[] emptyPacket = {};
    native private byte[] nativeReadPacket();
    @NonNull @Override
    public byte[] readPacket() {
        byte[] packet = nativeReadPacket();
        return packet == null? emptyPacket: packet;
    }

    native private int nativeWritePacket(byte[] packet, int offset, int length);
    @Override
    public int writePacket(@NonNull byte[] packet) {
        if (null != packet) {
            if (packet.length == 0) return -1;
            // Always writes the whole array, from offset 0 through its full length, and returns
            // whatever native code returns.
            return nativeWritePacket(packet, 0, packet.length);
        }
        throw new NullPointerException();
    }
}
