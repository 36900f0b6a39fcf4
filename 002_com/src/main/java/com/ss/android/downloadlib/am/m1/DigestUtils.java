/*
 * Computes message digests of text, byte arrays or streams. The CharSequence and byte-array
 * overloads wrap their input and fall through to the stream overload, which does the hashing.
 * ALGORITHM_MD5 names the algorithm the shown caller passes.
 */
package com.ss.android.downloadlib.am.m1;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DigestUtils {
    public static final String ALGORITHM_MD5 = "MD5";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static byte[] get(CharSequence charSequence, String algorithm) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{charSequence, algorithm}, (Object) null, changeQuickRedirect, true, "7cb4e086644d2668ee1670caef3ef97a");
        // Encodes with the platform default charset, so non-ASCII text can hash differently on
        // devices with different defaults.
        return proxy.isSupported ? (byte[]) proxy.result : get(charSequence.toString().getBytes(), algorithm);
    }

    public static byte[] get(byte[] bytes, String algorithm) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bytes, algorithm}, (Object) null, changeQuickRedirect, true, "52d8733f9a6076a71ef876e0d27140e9");
        return proxy.isSupported ? (byte[]) proxy.result : get(new ByteArrayInputStream(bytes), algorithm);
    }

    public static byte[] get(InputStream inputStream, String algorithm) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inputStream, algorithm}, (Object) null, changeQuickRedirect, true, "85700bb70762812980fd97c20dc5d61e");
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // An unknown algorithm name makes getInstance throw NoSuchAlgorithmException, which the
        // throws clause passes to the caller.
        MessageDigest instance = MessageDigest.getInstance(algorithm);
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read returns -1 at end of stream; for example, a 10000-byte
        // input is fed as 4096, 4096 and 1808 bytes. The stream is not closed here, so the caller
        // keeps ownership of it.
        while (true) {
            int read = inputStream.read(buffer);
            if (read <= 0) {
                return instance.digest();
            }
            instance.update(buffer, 0, read);
        }
    }
}
