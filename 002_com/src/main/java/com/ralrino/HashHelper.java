package com.ralrino;

import java.security.MessageDigest;

/**
 * The md5 of some bytes as lower-case hex, as AppLog's header carries it (sig_hash); null when no
 * md5 digest is available.
 */
public final class HashHelper {
    private HashHelper() {
    }

    public static String hash(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
