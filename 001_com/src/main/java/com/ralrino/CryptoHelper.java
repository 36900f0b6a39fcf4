/*
 * Wraps AES and DES encryption, digest, CRC and Base64 helpers, plus a reversible XOR scheme that
 * turns hex literals into the algorithm and transformation names used at runtime. Each instance
 * decodes those names when it's built. initAesKey or initDesKey must run before encryptAes,
 * decryptAes or desEncrypt, because those read a key stored in a field. Keys of the wrong length
 * are reshaped by padForAes and padForDes from CRC, Base64 and digest text. Every method first
 * asks the Robust PatchProxy whether changeQuickRedirect redirects it, and when the result
 * isSupported it returns the patched result instead of running its own body.
 */
package com.ralrino;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.MessageDigest;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Chooses the branch in padForAes; the bit count passed to the constructor isn't stored.
     */
    public enum AesKeySize {
        AES128(128), AES192(192), AES256(256);
        public static ChangeQuickRedirect changeQuickRedirect;
        private AesKeySize(int length) {
        }
    }

    /**
     * DES56 wants exactly 8 key bytes, DES64 any multiple of 8; the bit count isn't stored.
     */
    public enum DesKeySize {
        DES56(56), DES64(64);
        public static ChangeQuickRedirect changeQuickRedirect;
        private DesKeySize(int length) {
        }
    }

    public static String decodeString(String data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 13013);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            byte[] src = ByteUtil.toBytes(data);
            src = xorObfuscate(src);
            return new String(src);
        } catch (Exception e) {
            // outerClassName is set by the static block, which runs before any instance field
            // calls this method.
            Log.e(outerClassName, e.toString());
            return null;
        }
    }

    // 16 consecutive byte values starting at 135
    private static byte[] buildKey() {
        byte[] keyBytes = new byte[16];
        int start = 135;
        for (int i = start; i < start + keyBytes.length; i++) {
            // Every value here exceeds 127, so the cast wraps it to a negative byte; only the low
            // eight bits matter to the XOR.
            keyBytes[i - start] = (byte) i;
        }
        return keyBytes;
    }

    // XORs each byte with the rolling key and with its own index
    public static byte[] xorObfuscate(byte[] data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 13014);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // XOR is its own inverse, so feeding the output back in restores the input, and
        // decodeString relies on that. A null array throws NullPointerException.
        byte[] result = new byte[data.length];
        byte[] keyBytes = buildKey();
        int key;
        for (int i = 0; i < data.length; i++) {
            // The key repeats every 16 bytes and the index term every 256: for i = 300 the key
            // byte is keyBytes[12] and the index term is 44.
            key = i & 0xff;
            byte b = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
            result[i] = (byte) (b ^ key);
        }
        return result;
    }

    private static String outerClassName;
    /**
     * Names are held only as XOR-masked hex and decoded per instance; a failed decode leaves the
     * field null.
     */
    private String keyAlgorithm = decodeString("c6ccd8");
    private String aesTransform = decodeString("c6ccd8a6cacac9a6d7d2d8caaac9fafdf3f0f5fe");
    /**
     * Stays null until initAesKey runs; Cipher.init then throws inside aesEncrypt or aesDecrypt,
     * and they return null.
     */
    private SecretKeySpec aesKey = null;
    private String desAlgorithm = decodeString("c3ccd8");
    private String desTransform = decodeString("c3ccd8a6cacac9a6d7d2d8caaac9fafdf3f0f5fe");
    /**
     * Changed only when initDesKey's factory call succeeds, so a failed init keeps any earlier
     * key.
     */
    private SecretKey desKey = null;
    private String crcFormat = decodeString("a2b9b3d1");
    private String digestAlgorithm = decodeString("d4c1caa4bdbcbd");
    private String className = CryptoHelper.class.getName();

    static {
        outerClassName = new Object() {
        }.getClass().getEnclosingClass().getName();
    }

    /**
     * A key whose length already matches (16, 24 or 32 bytes) is returned unchanged. Otherwise
     * AES128 joins the CRC text of the raw key and of its Base64 form, AES192 adds the CRC of the
     * toHex output, and AES256 takes the Base64 text bytes. The length of the new key isn't
     * checked here, so a mismatch shows up only when the cipher is initialised.
     */
    private byte[] padForAes(AesKeySize keySize, byte[] key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keySize, key}, this, changeQuickRedirect, false, 13015);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] newKey = null;
        switch (keySize) {
            case AES128:
                if (16 != key.length) {
                    newKey = (crcHex(key) + crcHex(toBase64(key).getBytes())).getBytes();
                } else {
                    newKey = key;
                }
                break;
            case AES192:
                if (24 != key.length) {
                    newKey = (crcHex(key) + crcHex(toBase64(key).getBytes()) + crcHex(toHex(key).getBytes())).getBytes();
                } else {
                    newKey = key;
                }
                break;
            case AES256:
                if (32 != key.length) {
                    newKey = toBase64(key).getBytes();
                } else {
                    newKey = key;
                }
                break;
        }
        return newKey;
    }

    /**
     * DES56 replaces any key that isn't 8 bytes with the bytes of its CRC text. DES64 keeps any
     * length that's a multiple of 8, even zero, and otherwise uses the Base64 text. DESKeySpec
     * reads the first 8 bytes and rejects shorter arrays.
     */
    private byte[] padForDes(DesKeySize keySize, byte[] key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keySize, key}, this, changeQuickRedirect, false, 13016);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] newKey = null;
        int sizeBytes = 8;
        switch (keySize) {
            case DES56:
                if (sizeBytes != key.length) {
                    newKey = crcHex(key).getBytes();
                } else {
                    newKey = key;
                }
                break;
            case DES64:
                if (key.length % sizeBytes > 0) {
                    newKey = toBase64(key).getBytes();
                } else {
                    newKey = key;
                }
                break;
        }
        return newKey;
    }

    /**
     * Returns null after logging if the algorithm lookup or the hashing throws.
     */
    public String digestHex(byte[] srcBuf) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcBuf}, this, changeQuickRedirect, false, 13017);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String digestHex = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(this.digestAlgorithm);
            digestHex = ByteUtil.toHexString(digest.digest(srcBuf));
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
        return digestHex;
    }

    /**
     * Returns the Digests.md5Hex hash of the text, which isn't reversible.
     */
    public String encodeString(String dataStr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dataStr}, this, changeQuickRedirect, false, 13018);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return Digests.md5Hex(dataStr);
    }

    public String toBase64(byte[] srcBuf) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcBuf}, this, changeQuickRedirect, false, 13019);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return Digests.base64Encode(srcBuf);
    }

    /**
     * Returns Digests.sha1Hex of the bytes, a digest rather than a hex rendering of srcBuf.
     */
    public String toHex(byte[] srcBuf) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcBuf}, this, changeQuickRedirect, false, 13020);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return Digests.sha1Hex(srcBuf);
    }

    public String crcHex(byte[] srcBuf) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcBuf}, this, changeQuickRedirect, false, 13021);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        CRC32 crc = new CRC32();
        crc.update(srcBuf);
        // CRC32.getValue gives the unsigned 32-bit checksum in a long, so it's never negative;
        // crcFormat decides its text form.
        return String.format(crcFormat, crc.getValue());
    }

    /**
     * Replaces any earlier aesKey.
     */
    public void initAesKey(AesKeySize keySize, byte[] key) {
        if (PatchProxy.proxy(new Object[]{keySize, key}, this, changeQuickRedirect, false, 13022).isSupported) {
            return;
        }
        byte[] newKey = padForAes(keySize, key);
        aesKey = new SecretKeySpec(newKey, keyAlgorithm);
    }

    public byte[] encryptAes(byte[] srcBuf) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcBuf}, this, changeQuickRedirect, false, 13023);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        return aesEncrypt(srcBuf, aesKey);
    }

    /**
     * Builds a fresh Cipher on each call; mode 1 is Cipher.ENCRYPT_MODE. Any failure, including a
     * null or wrong-length key, is logged and yields null.
     */
    public byte[] aesEncrypt(byte[] srcBuf, SecretKeySpec secretKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcBuf, secretKey}, this, changeQuickRedirect, false, 13024);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] resultBuf = null;
        try {
            Cipher cipher = Cipher.getInstance(this.aesTransform);
            cipher.init(1, secretKey);
            resultBuf = cipher.doFinal(srcBuf);
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
        return resultBuf;
    }

    /**
     * Encrypts with a derived key that isn't stored, leaving aesKey untouched.
     */
    public byte[] aesEncryptWithKey(byte[] srcBuf, AesKeySize keySize, byte[] key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcBuf, keySize, key}, this, changeQuickRedirect, false, 13025);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] newKey = padForAes(keySize, key);
        SecretKeySpec secretKey = new SecretKeySpec(newKey, this.keyAlgorithm);
        return aesEncrypt(srcBuf, secretKey);
    }

    public byte[] decryptAes(byte[] srcBuf) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcBuf}, this, changeQuickRedirect, false, 13026);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        return aesDecrypt(srcBuf, aesKey);
    }

    public byte[] aesDecrypt(byte[] srcBuf, SecretKeySpec secretKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcBuf, secretKey}, this, changeQuickRedirect, false, 13027);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] decryptBuf = null;
        try {
            Cipher cipher = Cipher.getInstance(this.aesTransform);
            // Mode 2 is Cipher.DECRYPT_MODE. A wrong key or damaged input makes doFinal throw,
            // which is logged and gives null.
            cipher.init(2, secretKey);
            decryptBuf = cipher.doFinal(srcBuf);
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
        return decryptBuf;
    }

    /**
     * Derives the key bytes with padForDes and turns them into a SecretKey through the factory for
     * the decoded algorithm. An exception is logged and leaves desKey unchanged.
     */
    public void initDesKey(DesKeySize keySize, byte[] key) {
        if (PatchProxy.proxy(new Object[]{keySize, key}, this, changeQuickRedirect, false, 13028).isSupported) {
            return;
        }
        try {
            byte[] newKey = padForDes(keySize, key);
            DESKeySpec spec = new DESKeySpec(newKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(this.desAlgorithm);
            desKey = keyFactory.generateSecret(spec);
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
    }

    public byte[] desEncrypt(byte[] srcBuf) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcBuf}, this, changeQuickRedirect, false, 13029);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] encryptBuf = null;
        try {
            Cipher cipher = Cipher.getInstance(this.desTransform);
            // Mode 1 is Cipher.ENCRYPT_MODE; a null desKey or any failure returns null.
            cipher.init(1, desKey);
            encryptBuf = cipher.doFinal(srcBuf);
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
        return encryptBuf;
    }
}
