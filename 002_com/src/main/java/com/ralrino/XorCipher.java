/*
 * XORs bytes in place with a repeating eight-entry key. Position carries across calls, so a stream
 * decoded in chunks gives the same bytes as one pass.
 */
package com.ralrino;

/**
 * Des:异或解密
 */
public class XorCipher {

    private static final int KEY_LENGTH = 8; // 密匙的大小
    private static final int KEY_START = 0x89; // 密匙的起始位置
    /**
     * Static, so all instances share one table; each constructor refills it with the same
     * consecutive values counting up from KEY_START.
     */
    private static int[] keyTable = new int[KEY_LENGTH];
    private int position = 0;

    public XorCipher() {
        initKeyTable();
    }

    /**
     * 初始化密钥表
     */
    private void initKeyTable() {
        int t = KEY_START;
        for (int i = 0; i < KEY_LENGTH; i++) {
            keyTable[i] = t++;
        }
    }

    /**
     * 异或解密
     *
     * @param b   字节数组
     * @param len 需要处理的字节数
     */
    public void xor(byte[] b, int len) {
        for (int i = 0; i < len; i++) {
            // After 10 bytes, position is 10, so the next byte uses key index 10 % 8 = 2. Only the
            // first len bytes of b change.
            b[i] ^= keyTable[(position++) % KEY_LENGTH];
        }
    }


}
