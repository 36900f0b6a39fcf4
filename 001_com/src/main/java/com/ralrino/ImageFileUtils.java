package com.ralrino;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image file helpers: the format from a file's first bytes, and copying a file into a folder.
 */
public class ImageFileUtils {

    public enum ImageType {
        JPG, PNG, GIF, UNKNOWN
    }

    /**
     * Reads the signature: FF D8 FF is JPEG, 89 'P' 'N' 'G' is PNG, "GIF8" is GIF.
     */
    public static ImageType getImageType(String path) {
        if (path == null) {
            return ImageType.UNKNOWN;
        }
        byte[] head = new byte[4];
        int read;
        try (InputStream in = new FileInputStream(path)) {
            read = in.read(head);
        } catch (IOException e) {
            return ImageType.UNKNOWN;
        }
        if (read >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return ImageType.JPG;
        }
        if (read >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.PNG;
        }
        if (read >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return ImageType.GIF;
        }
        return ImageType.UNKNOWN;
    }

    /**
     * Copies srcPath to dirPath/fileName, making the folder if needed.
     */
    public static void copyFile(String srcPath, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dirPath);
        }
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
