/*
 * Encrypts and decrypts text with AES in CBC mode and PKCS5 padding, using the key and IV held in
 * static fields and Base64 for the ciphertext. It also builds random passwords: getClientCode asks
 * getRandomPwd for 32 characters, which draws candidates from makeRandomPwd until one contains
 * every character class. encrypt lets cipher errors propagate, while decrypt turns every failure
 * into an empty string.
 */
package com.bytedance.ralrino.sdk.module.utils;

import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Key bytes are taken directly from this string; AES requires 16, 24 or 32 bytes, or
     * cipher.init throws.
     */
    private static String sKey = "YOUR_AES_KEY_16B";

    /**
     * Used as the IV for both directions, so equal plaintexts always give equal ciphertexts; CBC
     * requires exactly 16 IV bytes.
     */
    private static String ivParameter = "10892e0173078102";

    public static String encrypt(String sSrc) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sSrc}, null, changeQuickRedirect, true, "277a7314588574d3254b42e86d4d4710");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV use the platform default charset here, while the plaintext itself is encoded
        // as UTF-8.
        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));

        // Base64.DEFAULT wraps lines at 76 characters and appends a newline, which decode with the
        // same flag accepts.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public static String decrypt(String sSrc) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sSrc}, null, changeQuickRedirect, true, "3517e51d39db5a4268a1f4ddf79f4482");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Malformed Base64, a wrong key or bad padding all land in the catch below.
            byte[] encrypted1 = Base64.decode(sSrc, Base64.DEFAULT);

            byte[] original = cipher.doFinal(encrypted1);

            String originalString = new String(original, "utf-8");

            return originalString;
        } catch (Exception ex) {
            // Any failure yields "", so callers cannot tell a failure from an empty plaintext.
            return "";
        }
    }

    public static String getClientCode() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "8622b41724c3afd39e500b4d2b143b95");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return getRandomPwd(32);
    }

    public static String makeRandomPwd(int pwdLength) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(pwdLength)}, null, changeQuickRedirect, true, "8174e5e38a5f317c41a3cdf5216fa290");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // 71 symbols: 26 lowercase letters, 26 uppercase letters, 10 digits and 9 punctuation
        // marks, each drawn uniformly by SecureRandom.
        char[] codeSequence = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890~;<@#:>%^".toCharArray();
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        // A zero or negative length gives an empty string.
        for (int i = 0; i < pwdLength; i++) {
            sb.append(codeSequence[random.nextInt(codeSequence.length)]);
        }
        return sb.toString();
    }


    public static String getRandomPwd(int pwdLen) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(pwdLen)}, null, changeQuickRedirect, true, "695607f7e238cff5c2312c5b00b88e4f");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String base = null;
        // Only a length of exactly 32 enters the loop; any other length falls through to the fixed
        // message string below.
        while (pwdLen == 32) {
            base = makeRandomPwd(pwdLen);
            // A candidate is returned only when it has at least one lowercase letter, uppercase
            // letter, digit and listed symbol; otherwise a new candidate is drawn.
            if (!base.matches(".*[a-z]{1,}.*")) {
            } else if (!base.matches(".*[A-Z]{1,}.*")) {
            } else if (!base.matches(".*\\d{1,}.*")) {
            } else if (!base.matches(".*[~;<@#:>%^]{1,}.*")) {

            } else {
                return base;
            }
            makeRandomPwd(pwdLen);
        }
        return "长度不得少于32位!";

    }

}
