// Stands in for the downloader core (com.ss.android.socialbase), which is not served: one byte range of a task.
package com.ss.android.socialbase.downloader.segment;

public class Segment {
    private final long startOffset;
    private volatile long currentOffset;
    private volatile long currentOffsetRead;

    public Segment(long startOffset) {
        this.startOffset = startOffset;
        this.currentOffset = startOffset;
        this.currentOffsetRead = startOffset;
    }

    public long getStartOffset() { return startOffset; }
    public long getCurrentOffset() { return currentOffset; }
    public void setCurrentOffset(long currentOffset) { this.currentOffset = currentOffset; }
    public long getCurrentOffsetRead() { return currentOffsetRead; }
    public void setCurrentOffsetRead(long currentOffsetRead) { this.currentOffsetRead = currentOffsetRead; }

    /** Bytes written so far in this range. */
    public long getDownloadBytes() {
        return currentOffset - startOffset;
    }
}
