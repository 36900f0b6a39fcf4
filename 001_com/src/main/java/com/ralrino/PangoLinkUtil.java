package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * The distribution channel written into the installed package: the APK's archive comment, when it has one.
 */
public final class PangoLinkUtil {
    private static volatile String channel;

    private PangoLinkUtil() {
    }

    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        String found = "";
        String apk = context == null || context.getApplicationInfo() == null ? null
                : context.getApplicationInfo().sourceDir;
        if (!TextUtils.isEmpty(apk)) {
            try (ZipFile zip = new ZipFile(apk)) {
                String comment = zip.getComment();
                found = comment == null ? "" : comment.trim();
            } catch (IOException e) {
                found = "";
            }
        }
        channel = found;
        return found;
    }
}
