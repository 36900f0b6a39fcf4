/*
 * A checked exception that carries the size limit and the actual length of a download that went
 * over it. Both values appear in the message; for a limit of 100 and a length of 250 the message
 * reads "Download file too large: 100 250".
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public class DownloadTooLargeException extends Exception {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = -1098012010869697449L;
    final int maxSize;
    final long length;

    public DownloadTooLargeException(int maxSize, long length) {
        super("Download file too large: " + maxSize + " " + length);
        this.maxSize = maxSize;
        this.length = length;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public long getLength() {
        return length;
    }

}
