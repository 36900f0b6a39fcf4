// Stands in for the downloader core (com.ss.android.socialbase), which is not served: its hex helper.
package com.ss.android.socialbase.appdownloader.util;

public class ToolUtils {
    /** Hex digits to the text they encode; null for an odd length or a non-hex digit. */
    public static String hexToString(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }
}
