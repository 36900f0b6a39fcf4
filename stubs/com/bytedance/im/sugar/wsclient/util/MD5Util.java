// Stand-in for the IM sugar client's MD5Util (com.bytedance.im.sugar.wsclient, not served).
package com.bytedance.im.sugar.wsclient.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class MD5Util {
    private MD5Util() {
    }

    /** The MD5 of the UTF-8 bytes of TEXT as 32 lower-case hex digits. */
    public static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
