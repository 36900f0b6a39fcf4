package com.ralrino;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests as hex text, and Base64 without line breaks.
 */
public class Digests {
    public static String md5Hex(String text) {
        return digestHex("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    public static String sha1Hex(byte[] data) {
        return digestHex("SHA-1", data);
    }

    /** The MD5 digest of the bytes as hex text. */
    public static String toHex(byte[] data) {
        return digestHex("MD5", data);
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static String digestHex(String algorithm, byte[] data) {
        try {
            return ByteUtil.toHexString(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
