/*
 * XORs a byte array in place with a repeating eight-entry key of consecutive ints that starts at
 * KEY_START. Each instance keeps its own position, so successive xorBytes calls continue the key
 * cycle instead of restarting it.
 */
package com.ralrino;

public class ByteMasker {
    private static final int KEY_LENGTH = 8;
    private static int[] keyTable = new int[KEY_LENGTH];
    private static final int KEY_START = 137;
    private int position = 0;

    public ByteMasker() {
        initKeyTable();
    }

    private void initKeyTable() {
        int start = KEY_START;
        for (int i = 0; i < KEY_LENGTH; i++) {
            keyTable[i] = start++;
        }
    }

    public void xorBytes(byte[] bytes, int length) {
        for (int i = 0; i < length; i++) {
            // Only the low eight bits of each key entry survive the byte cast. The position wraps
            // through the modulo, so the ninth byte processed overall reuses keyTable[0].
            bytes[i] = (byte) (bytes[i] ^ keyTable[position++ % KEY_LENGTH]);
        }
    }
}
