package com.ralrino;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The profiler channel's keys and digests: a DES key for the session key, an AES key for the
 * messages, SHA-256 as hex. The ciphers are CryptoHelper's.
 */
public class DigestUtils {
    public enum AesType {
        AES128(CryptoHelper.AesKeySize.AES128);
        final CryptoHelper.AesKeySize size;

        AesType(CryptoHelper.AesKeySize size) {
            this.size = size;
        }
    }

    public enum DesType {
        DES56(CryptoHelper.DesKeySize.DES56);
        final CryptoHelper.DesKeySize size;

        DesType(CryptoHelper.DesKeySize size) {
            this.size = size;
        }
    }

    private final CryptoHelper crypto = new CryptoHelper();

    /** Hex text of an obfuscated string back to its text; null when it is not hex. */
    public static String decodeString(String data) {
        return CryptoHelper.decodeString(data);
    }

    public void setDesKey(DesType type, byte[] key) {
        crypto.initDesKey(type.size, key);
    }

    public void setAesKey(AesType type, byte[] key) {
        crypto.initAesKey(type.size, key);
    }

    public byte[] encryptWithKey(byte[] data, AesType type, byte[] key) {
        return crypto.aesEncryptWithKey(data, type.size, key);
    }

    /** The session key, DES-encrypted with the DES key. */
    public byte[] encryptKey(byte[] key) {
        return crypto.desEncrypt(key);
    }

    public byte[] encryptMsg(byte[] msg) {
        return crypto.encryptAes(msg);
    }

    public byte[] decryptMsg(byte[] msg) {
        return crypto.decryptAes(msg);
    }

    public String digest(String text) {
        return sha256(text.getBytes(StandardCharsets.UTF_8));
    }

    public String sha256(byte[] data) {
        try {
            return ByteUtil.toHexString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
