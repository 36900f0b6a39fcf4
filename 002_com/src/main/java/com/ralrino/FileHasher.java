package com.ralrino;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** The md5 of a file as lower-case hex, or "" when the file cannot be read. */
public class FileHasher {

    public static String md5(String path) {
        return md5(new File(path));
    }

    public static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            MiraLog.e("mira/install", "FileHasher md5 failed " + file, e);
            return "";
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }
}
