/*
 * Runs RSA and AES operations from javax.crypto around one embedded X.509 public key. decryptRsa
 * Base64-decodes its input and decrypts it with that key, encode encrypts raw bytes with it, and
 * encryptAes encrypts a UTF-8 string under a key the caller supplies, in CBC mode. Each method
 * first hands its call to PatchProxy and returns the proxied result when one is supported.
 */
package com.ralrino;

import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A Base64 X.509 SubjectPublicKeyInfo, rebuilt into a PublicKey on every call.
     */
    private static final String PUBLIC_KEY_BASE64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQwuhlG2hSvAH1pxaCawFQTHQPEa+MLm0muwhkPd6hCTxmodQOCTbwWzaZazk8GDtV4AwBAM8jIeHP7z9bYxmZeT/lKjgvbplEWURevOQ4O6rYahjL8i4vyf431ocW+POx+kQbJ8Tr4EAuqjEUmP2nw6WUQ6/hMjQv/CS6SfqpEQIDAQAB";

    public static String decryptRsa(String str) throws Throwable {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "387827ab6fa8dde74ebb108f20a790b3");
        if (patchProxy.isSupported) {
            return (String) patchProxy.result;
        }
        PublicKey generatePublic = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY_BASE64, 0)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Mode 2 is Cipher.DECRYPT_MODE, and the plain bytes become a String in the platform
        // default charset.
        cipher.init(2, generatePublic);
        return new String(cipher.doFinal(Base64.decode(str, 0)));
    }

    public static byte[] encode(byte[] bArr) throws Throwable {
        PatchProxyResult objProxy = PatchProxy.proxy(new Object[]{bArr}, null, changeQuickRedirect, true, "a1aed133bef15f1771782adfbbf80da0");
        if (objProxy.isSupported) {
            return (byte[]) objProxy.result;
        }
        PublicKey generatePublic = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY_BASE64, 0)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE, and with PKCS#1 padding the input can be at most the key
        // size in bytes minus 11.
        cipher.init(1, generatePublic);
        return cipher.doFinal(bArr);
    }

    public static byte[] encryptAes(byte[] bArr, String str) throws Exception {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{bArr, str}, null, changeQuickRedirect, true, "1201eef4f18ba6d3202c59e4857beacb");
        if (patchProxy.isSupported) {
            return (byte[]) patchProxy.result;
        }
        // The key length comes from bArr and must be 16, 24 or 32 bytes, or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(bArr, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // No IV is passed, so the cipher makes a random one, which getIV reads back below.
        cipher.init(1, secretKeySpec);
        byte[] bArrDoFinal = cipher.doFinal(str.getBytes("UTF-8"));
        // Result is the 16-byte IV followed by the ciphertext.
        int length = bArrDoFinal.length + 16;
        byte[] bArr2 = new byte[length];
        // For example, a 20-byte UTF-8 string pads to 32 bytes of ciphertext, which gives a
        // 48-byte result.
        System.arraycopy(cipher.getIV(), 0, bArr2, 0, 16);
        System.arraycopy(bArrDoFinal, 0, bArr2, 16, bArrDoFinal.length);
        return bArr2;
    }
}
