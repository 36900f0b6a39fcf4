package com.ralrino;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A {@link DigestSource} over a file: each {@link #setRange(long, long)} seeks to the offset, and the
 * reads that follow stop at the end of that range.
 */
public class FileDigestSource implements DigestSource {
    private final RandomAccessFile file;
    private long remaining;

    public FileDigestSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
    }

    @Override
    public long length() throws IOException {
        return file.length();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int read = file.read(buf, off, (int) Math.min(len, remaining));
        if (read > 0) {
            remaining -= read;
        }
        return read;
    }

    @Override
    public void setRange(long offset, long size) throws IOException {
        file.seek(offset);
        remaining = size;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
