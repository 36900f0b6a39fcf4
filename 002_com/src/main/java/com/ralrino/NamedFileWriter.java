/*
 * Writes a string to a text file inside the directory StorageDirs gives for the context, named by
 * the caller plus ".txt". It creates that directory if needed and returns the file, or null when
 * the content is empty or writing fails.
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

public class NamedFileWriter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 写入文件
     * @param name file name without the ".txt" extension
     */
    public static File writeNamedFile(Context context, String content, String name) {
        // When the proxy reports its result as supported, that result is returned as the File and
        // the body below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, content, name}, null, changeQuickRedirect, true, "b84f24c244b89a7e66b115f3f8623c1d");
        if (result.isSupported) {
            return (File) result.result;
        }
        // Null or empty content writes nothing and returns null, so no empty file is made.
        if (TextUtils.isEmpty(content)) return null;

        String dirPath = StorageDirs.getStorageDir(context).getAbsolutePath();
        FileWriter writer = null;
        BufferedWriter bWriter = null;
        // For example, name "log" gives <storage dir>/log.txt; FileWriter opens it without append,
        // so an existing file is overwritten.
        String path = dirPath + File.separator + name + ".txt";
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
        // Reached only when writing did not throw; an IOException while closing is printed but
        // still ends here.
        return new File(path);
    }
}
