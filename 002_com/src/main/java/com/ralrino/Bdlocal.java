package com.ralrino;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers of the session token: AES with a given transformation and iv, and HMAC-SHA256. Each
 * answers null when the input or the key is missing or the cipher fails.
 */
public final class Bdlocal {
    private Bdlocal() {
    }

    public static byte[] encryptAES(byte[] value, byte[] key, String transformation, byte[] iv) {
        return aes(Cipher.ENCRYPT_MODE, value, key, transformation, iv);
    }

    public static byte[] decryptAES(byte[] value, byte[] key, String transformation, byte[] iv) {
        return aes(Cipher.DECRYPT_MODE, value, key, transformation, iv);
    }

    private static byte[] aes(int mode, byte[] value, byte[] key, String transformation, byte[] iv) {
        if (value == null || key == null || iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(value);
        } catch (Exception e) {
            LogUtils.log("aes failed", e);
            return null;
        }
    }

    public static byte[] encryptHmacSHA256(byte[] value, byte[] key) {
        if (value == null || key == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(value);
        } catch (Exception e) {
            LogUtils.log("hmac failed", e);
            return null;
        }
    }
}
