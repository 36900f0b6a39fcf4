package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Random;

/** The md5 job: small files get a plain md5, large ones a sampled fingerprint that a file is checked against. */
public class TTMd5Test {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = dir.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    @Test
    public void sampledFingerprintFindsAChangedSampleAndAMissingFile() throws Exception {
        File small = file("small.bin", 1000);
        assertEquals(32, TTMd5.digestFile(small).length());
        assertEquals(TTMd5.digestFileFull(small), TTMd5.digestFile(small));

        File large = file("large.bin", 300_000);
        File copy = file("copy.bin", 300_000);
        String fingerprint = TTMd5.digestFile(large);
        assertTrue(fingerprint, fingerprint.startsWith("ttmd5:"));
        assertEquals(TTMd5.ResultCode.SAME, TTMd5.checkFileAgainstFingerprint(fingerprint, large));
        assertEquals(TTMd5.ResultCode.SAME, TTMd5.compareFiles(large, copy));

        try (RandomAccessFile f = new RandomAccessFile(copy, "rw")) {
            f.write(~f.read());
        }
        assertNotEquals(fingerprint, TTMd5.digestFile(copy));
        assertEquals(TTMd5.ResultCode.DIFFERENT, TTMd5.compareFiles(large, copy));
        assertEquals(TTMd5.ResultCode.FILE_NOT_FOUND, TTMd5.compareFiles(large, new File(dir.getRoot(), "none")));
    }
}
