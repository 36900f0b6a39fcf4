package com.ralrino;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

/**
 * Whether the app's apk needs its secondary dex files extracted (the slow first start MultiDex does, which
 * DexHelper covers with LoadDexActivity): the CRC of the apk's central directory is compared with the one MultiDex
 * recorded at its last extraction (its "multidex.version" preferences), on a VM that does not load them itself.
 */
public final class PluginZipVerifier {
    private static final String PREFS = "multidex.version";
    private static final String KEY_CRC = "crc";
    private static final int END_SIGNATURE = 0x06054b50;

    private PluginZipVerifier() {
    }

    /** CRC32 of the zip's central directory, found through its end record. */
    public static long getZipCrc(File zip) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(zip, "r")) {
            long scanStart = Math.max(0, raf.length() - 22 - 0xFFFF);
            for (long pos = raf.length() - 22; pos >= scanStart; pos--) {
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) == END_SIGNATURE) {
                    raf.skipBytes(8);
                    long size = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
                    long offset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
                    CRC32 crc = new CRC32();
                    raf.seek(offset);
                    byte[] buffer = new byte[16384];
                    for (long left = size; left > 0; ) {
                        int read = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (read < 0) {
                            break;
                        }
                        crc.update(buffer, 0, read);
                        left -= read;
                    }
                    return crc.getValue();
                }
            }
        }
        throw new IOException("not a zip: " + zip);
    }

    /** True when the VM does not load secondary dex files and MultiDex has not extracted this apk yet. */
    public static boolean needLoadPlugin(Context context, File zip, long crc) {
        if (isVmMultidexCapable(System.getProperty("java.vm.version"))) {
            return false;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS).getLong(KEY_CRC, -1) != crc;
    }

    /** The apk opens as a zip and holds the main dex. */
    public static boolean isZipValid(File zip) {
        try (ZipFile file = new ZipFile(zip)) {
            return file.getEntry("classes.dex") != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The directory the apk lies in. */
    public static File getPluginDir(File zip) {
        return zip.getParentFile();
    }

    /**
     * An apk that could not be read: MultiDex's recorded CRC is forgotten, so the next start checks (and extracts)
     * again; attempt is the start's count, for the log.
     */
    public static void checkPluginDir(Context context, File dir, long crc, int attempt) {
        MiraLog.w("dex", "PluginZipVerifier unreadable apk in " + dir + ", crc " + crc + ", attempt " + attempt);
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS).edit().remove(KEY_CRC).apply();
    }

    /** Dalvik 2.1 and later (ART) load secondary dex files themselves. */
    static boolean isVmMultidexCapable(String vmVersion) {
        if (vmVersion == null) {
            return false;
        }
        String[] parts = vmVersion.split("[^0-9]+");
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return major > 2 || (major == 2 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
