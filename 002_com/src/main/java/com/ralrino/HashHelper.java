package com.ralrino;

/**
 * The md5 of some bytes as lower-case hex, as AppLog's header carries it (sig_hash); null for no bytes.
 */
public final class HashHelper {
    private HashHelper() {
    }

    public static String hash(byte[] data) {
        return data == null ? null : Digests.digestHex("MD5", data);
    }
}
