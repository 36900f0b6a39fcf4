/*
 * Static file-system helpers for an Android app. They delete, copy, size and rename files and
 * folders, split "/"-separated paths into name, parent and extension, read free and total storage
 * through StatFs, probe whether a folder is writable, write text and close resources without
 * throwing. Each static method first asks the Robust PatchProxy, through the shared
 * changeQuickRedirect field, whether a hot patch replaces it, and runs its own body only when the
 * answer is unsupported. Most failures come back as false, 0, an empty string or null rather than
 * as exceptions. deletePath and getPathSize recurse into subfolders, and clearDirectory reuses
 * deletePath for each subfolder it finds.
 */
package com.ralrino;

import android.os.StatFs;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipFile;

public class FileUtils {
    /**
     * Hook shared by every method's PatchProxy.proxy call: when no patch is installed here,
     * isSupported is false and the method's own body runs; when a patch claims the method, its
     * return value comes back in result and is returned unchanged.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public FileUtils() {
    }

    /**
     * Removes only a regular file; a directory at the path, or an empty or missing path, is left
     * alone without any signal, so callers wanting recursive removal use deletePath.
     */
    public static void deleteFile(String path) {
        if (!PatchProxy.proxy(new Object[]{path}, (Object) null, changeQuickRedirect, true, "c12dec75fbd13d36f702426513cfcc55").isSupported) {
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists()) {
                    if (f.isFile()) {
                        f.delete();
                    }

                }
            }
        }
    }

    public static boolean exists(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, (Object) null, changeQuickRedirect, true, "8586fd7854815e02babbf15929d394e8");
        if (!result.isSupported) {
            // An empty path is treated as absent before any File is built, so "" yields false
            // rather than being checked against the file system.
            return TextUtils.isEmpty(path) ? false : (new File(path)).exists();
        } else {
            return (Boolean) result.result;
        }
    }

    public static boolean createDirectory(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, (Object) null, changeQuickRedirect, true, "86bb4ab4939e311c557906524a2c45af");
        // mkdirs also creates missing parents, and it returns false when the directory already
        // exists, so false alone does not mean the path is unusable.
        return !result.isSupported ? (new File(path)).mkdirs() : (Boolean) result.result;
    }

    /**
     * Copies one regular file byte for byte, replacing any existing destination file; returns true
     * only when the whole stream was written and both streams were closed.
     */
    public static boolean copyFile(File src, File dest) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{src, dest}, (Object) null, changeQuickRedirect, true, "34e8683873b723bcf77db4781c06c599");
        if (!result.isSupported) {
            if (src.exists() && src.isFile()) {
                // A destination that is a directory is refused instead of copying into it, so the
                // caller must name the target file itself.
                if (dest.isDirectory()) {
                    return false;
                } else {
                    // The old destination is removed first, so a copy that then fails part way
                    // leaves no previous version behind.
                    if (dest.exists()) {
                        dest.delete();
                    }

                    try {
                        // Data moves in 2048-byte chunks; read returns how many bytes were filled,
                        // so a 5000-byte file is written as 2048, 2048 and 904.
                        byte[] buffer = new byte[2048];
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(src));
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dest));

                        while (true) {
                            int read = bis.read(buffer);
                            // End of input is the only way out of the loop with true, and the
                            // output is flushed before closing so buffered bytes reach the file.
                            if (read == -1) {
                                bis.close();
                                bos.flush();
                                bos.close();
                                return true;
                            }
                            bos.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                        // Any read or write failure is printed and reported as false; the
                        // destination may by then hold part of the data.
                        e.printStackTrace();
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return (Boolean) result.result;
        }
    }

    public static boolean copyFileByPath(String srcPath, String destPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{srcPath, destPath}, (Object) null, changeQuickRedirect, true, "cc1ca515253fc3b71c94fa3a1624c8a1");
        // Thin wrapper that turns both strings into File objects and defers every rule to
        // copyFile.
        return !result.isSupported ? copyFile(new File(srcPath), new File(destPath)) : (Boolean) result.result;
    }

    /**
     * Returns the first line without its terminator, null for an empty file, and "" when the file
     * cannot be opened or read.
     */
    public static String readFirstLine(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, (Object) null, changeQuickRedirect, true, "9a57a7781e2baba9a414a7674a101bce");
        if (!result.isSupported) {
            BufferedReader reader = null;

            String line;
            try {
                reader = new BufferedReader(new FileReader(filePath));
                line = reader.readLine();
                reader.close();
                return line;
            } catch (Exception e) {
                // Exceptions of every kind, including a missing file, collapse to "", which keeps
                // the "" result apart from the null an empty file gives.
                line = "";
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return line;
        } else {
            return (String) result.result;
        }
    }

    /**
     * Deletes a file, or a directory with everything under it, depth first; missing paths are
     * ignored.
     */
    public static void deletePath(String path) {
        if (!PatchProxy.proxy(new Object[]{path}, (Object) null, changeQuickRedirect, true, "50c573fe371fa40b74818c1d9fde7063").isSupported) {
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else {
                    // list() gives child names only, not full paths, which is why each name is
                    // joined to path below.
                    String[] tempList = file.list();
                    if (tempList != null) {
                        for (String temp : tempList) {
                            if (temp != null) {
                                // Joining checks for a trailing separator so "/data/x/" and
                                // "/data/x" both produce "/data/x/child" without a doubled slash.
                                if (path.endsWith(File.separator)) {
                                    temp = path + temp;
                                } else {
                                    temp = path + File.separator + temp;
                                }

                                File temp_file = new File(temp);
                                if (temp_file.isFile()) {
                                    temp_file.delete();
                                }

                                // Subdirectories recurse here, so a folder is emptied before its
                                // own delete is attempted.
                                if (temp_file.isDirectory()) {
                                    deletePath(temp);
                                }
                            }
                        }

                        // The directory itself is deleted only after its children, because
                        // File.delete fails on a non-empty directory; when list() returned null
                        // this step is skipped and the folder stays.
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Empties a directory but keeps the directory itself; a missing path or a plain file does
     * nothing.
     */
    public static void clearDirectory(String path) {
        if (!PatchProxy.proxy(new Object[]{path}, (Object) null, changeQuickRedirect, true, "45700155cd47da61242711636a874cae").isSupported) {
            File directory = new File(path);
            String[] files = directory.list();
            // The null check on files matters because list() returns null for a missing path or a
            // non-directory.
            if (directory.exists() && directory.isDirectory() && files != null) {
                for (String file : files) {
                    if (path.endsWith(File.separator)) {
                        file = path + file;
                    } else {
                        file = path + File.separator + file;
                    }

                    File file_temp = new File(file);
                    if (file_temp.isFile()) {
                        file_temp.delete();
                    }

                    if (file_temp.isDirectory()) {
                        // Nested folders go through deletePath, which removes them along with
                        // their contents.
                        deletePath(file);
                    }
                }

            }
        }
    }

    /**
     * Sums lengths over a file or a whole tree in bytes, returning 0 for an empty or missing path.
     */
    public static long getPathSize(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, (Object) null, changeQuickRedirect, true, "abc1ede14dacd1e0baf1648f761fe005");
        if (!proxyResult.isSupported) {
            if (TextUtils.isEmpty(path)) {
                return 0L;
            } else {
                File dir = new File(path);
                if (dir != null && dir.exists()) {
                    // The start value is length() of the path itself, so for a directory its own
                    // entry size is added to the sizes of everything below it.
                    long result = dir.length();
                    if (dir.isDirectory()) {
                        // Each child is measured by a recursive call with its absolute path; a
                        // file with 300 bytes and a folder holding 200 bytes give 300 + 200 plus
                        // the folder entries' own lengths.
                        File[] children = dir.listFiles();
                        if (children != null) {
                            for (File temp : children) {
                                try {
                                    result += getPathSize(temp.getAbsolutePath());
                                } catch (StackOverflowError e) {
                                    e.printStackTrace();
                                    return 0L;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    return 0L;
                                }
                            }
                        }
                    }

                    return result;
                } else {
                    return 0L;
                }
            }
        } else {
            return (Long) proxyResult.result;
        }
    }

    /**
     * Returns the last "/" segment; a trailing slash is dropped first, so "/a/b/" becomes "/a/b"
     * and yields "b".
     */
    public static String getFileName(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, (Object) null, changeQuickRedirect, true, "be98e3e833c4bcc34d1ea013209c41c8");
        if (!result.isSupported) {
            if (filePath.endsWith("/")) {
                filePath = filePath.substring(0, filePath.length() - 1);
            }

            int separatorIndex = filePath.lastIndexOf("/");
            // A separator at index 0 is not treated as a split, so "/a" comes back whole as "/a",
            // and a path with no "/" such as "name" is returned as is.
            return separatorIndex > 0 && separatorIndex < filePath.length() - 1 ? filePath.substring(separatorIndex + 1) : filePath;
        } else {
            return (String) result.result;
        }
    }

    /**
     * Returns everything before the last "/", after one trailing "/" is dropped: "/a/b/" gives
     * "/a", "/a" gives "", and "a" gives null.
     */
    public static String getParentPath(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, (Object) null, changeQuickRedirect, true, "593e487f097677a7e6e3fe572e366d06");
        if (!result.isSupported) {
            if (filePath.endsWith("/")) {
                filePath = filePath.substring(0, filePath.length() - 1);
            }

            int separatorIndex = filePath.lastIndexOf("/");
            return separatorIndex >= 0 ? filePath.substring(0, separatorIndex) : null;
        } else {
            return (String) result.result;
        }
    }

    /**
     * Builds on getFileName and removes the text from the last dot onward: "archive.tar.gz" yields
     * "archive.tar".
     */
    public static String getFileNameWithoutExtension(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, (Object) null, changeQuickRedirect, true, "ba1ca620ca1c57ed339c63aece1230dd");
        if (!result.isSupported) {
            String fileName = getFileName(filePath);
            if (fileName != null && fileName.length() > 0) {
                int dotIndex = fileName.lastIndexOf(46);
                // Requiring the dot past index 0 keeps names like ".hidden" whole instead of
                // returning "".
                if (0 < dotIndex) {
                    return fileName.substring(0, dotIndex);
                }
            }

            return fileName;
        } else {
            return (String) result.result;
        }
    }

    /**
     * The dot is looked up over the whole string passed in, and the suffix is upper-cased, so
     * "dir/photo.jpg" gives "JPG".
     */
    public static String getFileExtension(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, (Object) null, changeQuickRedirect, true, "5353e2cf614f7223ff372c071484eb5d");
        if (!result.isSupported) {
            int lastIndexOf = filePath.lastIndexOf(".");
            // A trailing dot or no dot at all yields "", as with "file." or "README".
            return lastIndexOf >= 0 && lastIndexOf < filePath.length() - 1 ? filePath.substring(lastIndexOf + 1).toUpperCase() : "";
        } else {
            return (String) result.result;
        }
    }

    public static boolean renameFile(String oldPath, String newPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{oldPath, newPath}, (Object) null, changeQuickRedirect, true, "5262ad6dd315d98aac6a125dd45e43cf");
        if (!result.isSupported) {
            File oldfile = new File(oldPath);
            File newfile = new File(newPath);
            // A missing source gives false without trying; otherwise the outcome is whatever
            // File.renameTo reports.
            return !oldfile.exists() ? false : oldfile.renameTo(newfile);
        } else {
            return (Boolean) result.result;
        }
    }

    /**
     * Free bytes that applications can use on the file system holding path; 0 for an empty or
     * missing path or when StatFs throws.
     */
    public static long getAvailableSpace(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, (Object) null, changeQuickRedirect, true, "8eddfd94a9914f8dcd8298aac80b4d8f");
        if (!result.isSupported) {
            try {
                if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
                    StatFs fs = new StatFs(path);
                    // Both values are widened to long before multiplying, so 1,000,000 blocks of
                    // 4096 bytes give 4,096,000,000 instead of overflowing int.
                    long count = (long) fs.getAvailableBlocks();
                    long size = (long) fs.getBlockSize();
                    return count * size;
                } else {
                    return 0L;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        } else {
            return (Long) result.result;
        }
    }

    /**
     * Same calculation as getAvailableSpace, but with the total block count, so it gives the file
     * system's full capacity in bytes.
     */
    public static long getTotalSpace(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, (Object) null, changeQuickRedirect, true, "d7c619724facfa53da279711540b5b5b");
        if (!result.isSupported) {
            if (TextUtils.isEmpty(path)) {
                return 0L;
            } else {
                try {
                    if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
                        StatFs fs = new StatFs(path);
                        long count = (long) fs.getBlockCount();
                        long size = (long) fs.getBlockSize();
                        return count * size;
                    } else {
                        return 0L;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0L;
                }
            }
        } else {
            return (Long) result.result;
        }
    }

    /**
     * Probes write access by making a hidden subfolder named "." plus the current time in
     * milliseconds, then removing it.
     */
    public static boolean isWritable(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, (Object) null, changeQuickRedirect, true, "aebec868bebd29e4a34c7b97d0e23749");
        if (!result.isSupported) {
            if (file != null && file.exists()) {
                // Probe by creating and removing a temporary hidden folder
                String folder = "." + System.currentTimeMillis();
                File testFile = new File(file, folder);
                // mkdir also returns false if a folder with that name already exists, and true
                // counts only when the delete succeeds too, so a folder left behind reports false.
                boolean isWritable = testFile.mkdir();
                if (isWritable) {
                    isWritable = testFile.delete();
                }

                return isWritable;
            } else {
                return false;
            }
        } else {
            return (Boolean) result.result;
        }
    }

    public static void setPermissions(String file, int mode) {
        // Only path and mode come from the caller; the two trailing integer arguments are fixed at
        // -1.
        if (!PatchProxy.proxy(new Object[]{file, new Integer(mode)}, (Object) null, changeQuickRedirect, true, "718027f9ced42bd60a3e8c74877eb47f").isSupported) {
            // Reflective call into the hidden android.os.FileUtils class
            ReflectUtils.invokeStaticMethod("android.os.FileUtils", "setPermissions", new Object[]{file, Integer.valueOf(mode), Integer.valueOf(-1), Integer.valueOf(-1)});
        }
    }

    /**
     * Writes text to path, replacing its contents unless append is true; failures are printed and
     * never thrown.
     */
    public static void writeStringToFile(String path, String data, boolean append) {
        // The boolean is boxed as a Byte of 1 or 0 so it can travel in the Object array handed to
        // PatchProxy.
        if (!PatchProxy.proxy(new Object[]{path, data, new Byte(append ? (byte) 1 : (byte) 0)}, (Object) null, changeQuickRedirect, true, "46e30802b3efed61ad45f7a0ba990576").isSupported) {
            FileWriter writer = null;

            try {
                File big_log_file = new File(path);
                // Missing parent folders and the file itself are created first, so a path in a
                // folder that does not exist yet still gets written.
                if (!big_log_file.exists()) {
                    big_log_file.getParentFile().mkdirs();
                    big_log_file.createNewFile();
                }

                writer = new FileWriter(path, append);
                writer.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        ;
                    }
                }

            }

        }
    }

    /**
     * Closes any Closeable, ignoring null and swallowing the IOException close may throw, which
     * suits finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (!PatchProxy.proxy(new Object[]{closeable}, (Object) null, changeQuickRedirect, true, "b3488a66335a83cadbf9f4fa56dcac63").isSupported) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    ;
                }

            }
        }
    }

    /**
     * Same quiet close for a ZipFile, with the same handling of null and of a failing close.
     */
    public static void closeQuietly(ZipFile zipFile) {
        if (!PatchProxy.proxy(new Object[]{zipFile}, (Object) null, changeQuickRedirect, true, "15389cc966f7ac9184c81f9cbae0aa60").isSupported) {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    ;
                }

            }
        }
    }
}
