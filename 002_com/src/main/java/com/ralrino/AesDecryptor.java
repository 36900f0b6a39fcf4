/*
 * Decodes Base64 input, decrypts it with AES in ECB mode without padding under a fixed key, and
 * returns the decrypted text up to the first '$'. Any Base64 or cipher failure is printed and
 * yields an empty string.
 */
package com.ralrino;

import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String decrypt(byte[] data){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, "d41b7c7257086251742b4e0840ce7e34");
        if (result.isSupported)
            return (String) result.result;
        String dataBuffer = "";
        byte[] decodeBase64 = new byte[0];
        try {
            decodeBase64 = Base64.decode(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return dataBuffer;
        }

        byte[] encrypted = new byte[0];
        String encryKey = "REPLACE_WITH_KEY";
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(encryKey.getBytes(), "AES");
            // NoPadding needs the decoded length to be a multiple of 16 bytes; otherwise doFinal
            // throws, encrypted stays empty and the method returns an empty string.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(decodeBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataBuffer = new String(encrypted);
        // everything from the first '$' on is cut off
        String endTag = "$";
        // Example: a decrypted "abc$" followed by filler bytes returns "abc"; with no '$' the
        // whole text is returned.
        int endIndex = dataBuffer.indexOf(endTag);
        if (endIndex != -1) {
            dataBuffer = dataBuffer.substring(0, endIndex);
        }
        return dataBuffer;
    }
}
