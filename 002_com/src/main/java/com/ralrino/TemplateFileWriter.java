/*
 * Writes a string to a fixed file, "template.txt", in the directory StorageDirs gives for the
 * context. It creates that directory first if absent and returns the written file, or null for
 * empty content or a write error.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TemplateFileWriter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 写入文件
     */
    public static File writeTemplateFile(Context context, String content) {
        // A supported proxy result replaces the whole method, returned cast to File.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, content}, null, changeQuickRedirect, true, "b63ec328cf0e7446bf675a9629fd98f1");
        if (result.isSupported) {
            return (File) result.result;
        }
        // Null or empty content returns null before any directory or file is touched.
        if (TextUtils.isEmpty(content)) return null;

        String dirPath = StorageDirs.getStorageDir(context).getAbsolutePath();
        FileWriter writer = null;
        BufferedWriter bWriter = null;
        // Each call targets the same path, so FileWriter replaces the previous template's content
        // rather than appending.
        String path = dirPath + File.separator + "template.txt";
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            writer = new FileWriter(path);
            bWriter = new BufferedWriter(writer);
            bWriter.write(content);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (null != bWriter) bWriter.close();
                if (null != writer) {
                    writer.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only reached when the write succeeded; close failures are printed but do not change this
        // return.
        return new File(path);
    }
}
